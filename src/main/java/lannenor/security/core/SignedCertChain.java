package lannenor.security.core;

import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/*
 * Title: SignedCertChain.java<br>
 * Description: Holds a certificate chain and the public key of its first certificate, and checks whether a certificate was signed with that key.<br>
 */
public class SignedCertChain {

	/**
	 * The anchor's declaring class is SignedCertChain. This gives the class name from a static
	 * context without a literal, so ClassAnchor must stay nested directly in this class.
	 */
	static ClassAnchor anchor = new ClassAnchor();

	/** static class name (declaring class) */
	public static String className = anchor.getClass().getDeclaringClass().getName();

	// Watermark

	/** static field used to check the class is watermarked */
	static Class watermarkClass = null;

	/** static field used to access the watermark */
	public static IWaterMark watermark = null;

	static {
		// If the check fails, watermark stays null and class loading still succeeds. Code reading
		// watermark must allow for null.
		try {
			//check the class is watermarked
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			// the exception is created but not thrown
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	// PKI variables

	/** private variable holds the certificates which construct the certificate chain */
	private Certificate[] certificates;

	// To verify this chain, we verify the signature using the public key

	/** private variable holds the public key used to verify certificates */
	private PublicKey publicKey;

	// Who signed this chain?

	/** private variable holds the name of this certificate chain */
	private String chainName;

	static class ClassAnchor {
	}

 /*****************
 *
 * Default constructor
 *
 *****************/

	/**
	 * Default constructor
	 */
	public SignedCertChain() {
		// With no chain, publicKey is null. isCertTrusted then returns false, because the failure
		// it causes is caught.
		certificates = null;
		publicKey = null;
		chainName = null;
	}

 /*****************
 *
 * Parameterized constructor
 *
 *****************/

	/**
	 * Constructs an object holding the given chain
	 *
	 * @param Certificate [] certificates Certificate chain
	 * @param String chainName Name of the chain
	 */
	public SignedCertChain(Certificate[] certificates, String chainName) {
		setChain(certificates, chainName);
	}

 /*****************
 *
 * Sets the certificate chain and chain name
 *
 *****************/

	/**
	 * Sets the certificate chain and chain name of this chain
	 *
	 * @param Certificate [] certificates Certificate chain
	 * @param String chainName Name of the chain
	 */
	public void setChain(Certificate[] certificates, String chainName) {
		// The array is kept by reference, not copied. The fields are assigned before the cast, so
		// a null, empty or non-X509 first entry throws after certificates and chainName have
		// already changed, leaving the previous publicKey.
		this.certificates = certificates;
		this.chainName = chainName;

		// Get the public key for this chain
		publicKey = ((X509Certificate) certificates[0]).getPublicKey();
	}

 /*****************
 *
 * Returns the certificate chain
 *
 *****************/

	/**
	 * Returns an array containing certificates
	 *
	 * @return a Certificate [] certificates Certificate chain
	 */
	public Certificate[] getCertificates() {
		return certificates;
	}

 /*****************
 *
 * Verify if the certificate is trusted
 *
 *****************/

	/**
	 * Verifies if the certificate is trusted
	 *
	 * @param Certificate cert Certificate to check if it is trusted
	 * @return a boolean <code>true</code> if certificate is trusted, else <code>false</code>
	 */
	public boolean isCertTrusted(Certificate cert) {

		// The result stays false unless verification succeeds. Any exception, such as a non-X509
		// certificate or an unknown algorithm, is logged and yields false.
		boolean result = false;

		try {
			X509Certificate x509cert = (X509Certificate) cert;

			// use the algorithm that was used to sign this certificate
			Signature sigEngine = Signature.getInstance(x509cert.getSigAlgName());
			// initVerify must precede update and verify, or Signature rejects them. Only the
			// signature against the first certificate's key is checked here, and dates and names
			// are not examined.
			sigEngine.initVerify(publicKey);

			// get the to-be-signed portion
			byte[] tbsBytes = x509cert.getTBSCertificate();
			// get the signature
			byte[] sigBytes = x509cert.getSignature();
			// Now verify the signature after updating the sigEngine with the tbs portion
			sigEngine.update(tbsBytes);
			result = sigEngine.verify(sigBytes);
			Logger.log("lannenor.security.core", "TrustChain.pj", "info", "Cert trust result is: " + result, 86);
		} catch (Exception e) {

			Logger.log("lannenor.security.core", "TrustChain.pj", "error", "TrustCache.isCertTrusted: Exception: " + e.getMessage(), 90);
		}

		return result;
	}

}
