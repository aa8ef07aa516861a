package lannenor.security.core.timestamp;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.pkixtsp.ASNTSTInfo;
import lannenor.asn.gentypes.pkixtsp.ASNTimeStampToken;
import lannenor.asn.util.CodecRegistry;
import lannenor.security.core.pkcs7.Pkcs7Verifier;
import lannenor.util.DataContainer;

/**
 The Timestamping Token.
 This is the class to contain a Timestamping token.
 You can query individual fields in the timestamping token
 from the class once you specify a Timestamping token to it.
 */
public class TSToken {
	// -------------------------------------------------------
	// Fields
	// -------------------------------------------------------
	private int version = 0;
	// The version of the token
	private BigInteger nonce = null;
	// The nonce
	private java.util.Date time = null;
	// The time
	private X509Certificate signerCertificate = null;
	// The Certificate of the signer
	private BigInteger accuracy = null;
	// The time accuracy
	private byte[] hash = null;
	// The hash value
	private String hashAlgorithm = null;
	// The hash algorithm
	private String tsaPolicy = null;
	// The TSA Policy
	private byte[] binToken = null;
	// The token represented by a byte array
	private ASNTimeStampToken timeStampToken = null;
	// ASN representation of the token
	private String signatureAlgorithm = "SHA1withRSA";
	private Pkcs7Verifier verifier = null;

	// -------------------------------------------------------
	// Constructors
	// -------------------------------------------------------
	/**
	 Specifies the Timestamping token.

	 @param token
	 The Timestamping Token as a byte array.
	 */
	public TSToken(byte token[]) {
		IWaterMark mark = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		binToken = token;
		// One verifier per object, reused by every verifyToken call and fixed to SHA1withRSA.
		verifier = new Pkcs7Verifier(signatureAlgorithm);
	}

	// -------------------------------------------------------
	// Verifies the PKCS#7 signature and extracts the token fields
	// -------------------------------------------------------
	/**
	 Analyzes if the PKCS#7 signature of the token and content is valid or
	 not. If the token is valid and the content is intact, then the details
	 of the token can be queried from this object. If the token failed to
	 pass the verification or if the token is improper, then this function
	 throws an exception.
	 */
	public void verifyToken()
			throws TSTDecodeFailedException, TSTDataIntegrityFailedException, TSTokenNotSpecifiedException {
		// Every getter except getNonce checks only this field, so before a successful verifyToken
		// they return the defaults: null, or 0 for version.
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		boolean integrity = true;
		// Decode the timestamp token
		try {
			// The whole token is DER-decoded before signature checking, so malformed input fails
			// as a decode error rather than an integrity error.
			timeStampToken = new ASNTimeStampToken();
			DataContainer buf = new DataContainer(binToken, binToken.length);
			AsnNode nd = AsnNode.decode(CodecRegistry.derCodec, buf);
			nd.decodeInto(timeStampToken);
			buf.close();
		} catch (Exception e) {
			Logger.log("lannenor.core.timestamp", "TSToken.pj", "error", "" + "exception " + e.getMessage(), 71);
			throw new TSTDecodeFailedException(messages.getString("TS_TOK_DECODE_FAILED"));
		}
		// A verifier exception and a false result both end in the same integrity exception, so
		// callers cannot tell them apart.
		try {
			verifier.setEncodedData(binToken);
			verifier.setDebugMode(true);
			integrity = verifier.verifyMessage();
		} catch (Exception e) {
			Logger.log("lannenor.core.timestamp", "TSToken.pj", "error", "" + "exception " + e.getMessage(), 84);
			throw new TSTDataIntegrityFailedException(messages.getString("TS_TOK_DI_FAILED"));
		}
		if (!integrity) {
			Logger.log("lannenor.core.timestamp", "TSToken.pj", "error", "data integrity failed", 89);
			throw new TSTDataIntegrityFailedException(messages.getString("TS_TOK_DI_FAILED"));
		}
		// The signed content is the TSTInfo structure, which is decoded separately to read the
		// token fields.
		byte[] detachedData = verifier.getDetachedData();
		try {
			ASNTSTInfo info = new ASNTSTInfo();
			// ASN Decode the TSTInfo from the signed content
			DataContainer buf = new DataContainer(detachedData, detachedData.length);
			AsnNode nd = AsnNode.decode(CodecRegistry.derCodec, buf);
			nd.decodeInto(info);
			buf.close();

			// Extracting the values from the token
			version = info.m_version.m_val;
			// Reset before reading, because the policy is optional and a later verifyToken must
			// not keep the value from an earlier token.
			tsaPolicy = null;
			if (info.m_policy != null) {
				tsaPolicy = info.m_policy.toDottedString();
			}
			hashAlgorithm = info.m_messageImprint.m_hashAlgorithm.m_algorithm.toDottedString();
			hash = info.m_messageImprint.m_hashedMessage.getBytes2();
			time = info.m_genTime.getTime();
			// Accuracy is summed in microseconds: micros + millis*1000 + seconds*1000000. For
			// example, 1 s and 500 ms give 1500000. It stays 0 when the token has no accuracy
			// field.
			accuracy = BigInteger.ZERO;
			if (info.m_accuracy != null) {
				if (info.m_accuracy.m_micros != null) {
					accuracy = accuracy.add(new BigInteger(new Long(info.m_accuracy.m_micros.m_val).toString()));
				}
				if (info.m_accuracy.m_millis != null) {
					accuracy = accuracy.add(new BigInteger(new Long(info.m_accuracy.m_millis.m_val).toString())
							.multiply(new BigInteger(new Integer(1000).toString())));
				}
				if (info.m_accuracy.m_seconds != null) {
					accuracy = accuracy.add(new BigInteger(new Long(info.m_accuracy.m_seconds.m_val).toString())
							.multiply(new BigInteger(new Integer(1000 * 1000).toString())));
				}
			}
			// The nonce is optional and is reset for the same reason as the policy.
			nonce = null;
			if (info.m_nonce != null) {
				nonce = info.m_nonce.getValue();
			}
			// A signer certificate that is not X.509 makes the cast fail, and that failure is
			// reported as a decode error.
			signerCertificate = (X509Certificate) verifier.getSignerCertificate();
		} catch (Exception e) {
			Logger.log("lannenor.core.timestamp", "TSToken.pj", "error", "" + "exception " + e.getMessage(), 123);
			throw new TSTDecodeFailedException(messages.getString("TS_TOK_DECODE_FAILED"));
		}
	}

	/**
	 Returns the time contained in this Timestamp Token.

	 @return The value of time in the token.
	 */
	public java.util.Date getTime() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		// Returns null until verifyToken succeeds.
		return time;
	}

	/**
	 Returns the X.509 certificate of the signer of this Timestamp token.

	 @return The X.509 Certificate associated with the signer.
	 */
	public X509Certificate getSignerCertificate()
			throws TSTokenNotSpecifiedException, TSTCertificateNotFoundException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return signerCertificate;
	}

	/**
	 Returns the time accuracy associated with this Timestamp token.
	 The time is measured in micro-seconds.

	 @return The time accuracy in micro-seconds.
	 */
	public BigInteger getAccuracy() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return accuracy;
	}

	/**
	 Returns the version field associated with this Timestamp token.

	 @return The version used in this Timestamp token.
	 */
	public int getVersion() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return version;
	}

	/**
	 Returns the nonce carried by the Timestamp token.

	 @return The value of nonce carried by the Timestamp token.
	 */
	public BigInteger getNonce() throws TSTokenNotSpecifiedException {
		// Unlike the other getters, this one also throws for a verified token that carries no
		// nonce.
		if (nonce == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return nonce;
	}

	/**
	 Returns the Hash value carried by the Timestamp token.

	 @return The value of hash carried by the Timestamp token.
	 */
	public byte[] getHash() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return hash;
	}

	/**
	 Returns the hash algorithm used in the Timestamp token.

	 @return The value of hash algorithm used in the Timestamp token.
	 */
	public String getHashAlgorithm() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return hashAlgorithm;
	}

	/**
	 Returns the Timestamp Authority (TSA) policy field used in the
	 Timestamp token. Returns null if the TSA policy identifier is not
	 specified.

	 @return The value of TSA policy used in the Timestamp token.
	 */
	public String getTSAPolicy() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return tsaPolicy;
	}

	/**
	 Returns the Timestamp token as it was provided to the object. This
	 can be used if the application wants to obtain the PKCS#7 signed
	 Timestamp Token.

	 @return The Timestamp token as byte array.
	 */
	public byte[] getBinToken() throws TSTokenNotSpecifiedException {
		if (binToken == null) {
			throw new TSTokenNotSpecifiedException(messages.getString("TS_TOK_NOT_SPECIFIED"));
		}
		return binToken;
	}

	// ------------------------------------
	// Class Values
	// ------------------------------------
	// Instance used to derive the resource bundle name from this class
	static ClassHolder holder = new ClassHolder();

	/**
	 * The declaring class of ClassHolder is TSToken, so the bundle is looked up as
	 * lannenor.security.core.timestamp.TSToken.
	 */
	public static String bundleName = holder.getClass().getDeclaringClass().getName();

	static class ClassHolder {
	}

	// Get watermark instance.
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static {
		try {
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// Static initializers run in textual order, so holder and bundleName are already set here.
		// A missing bundle fails class initialization.
		messages = ResourceBundle.getBundle(bundleName, Locale.getDefault());
	}

	/**
	 * This declaration has no initializer, so the value assigned in the static block above is
	 * kept.
	 */
	public static ResourceBundle messages;

	/**
	 * Indicates a clear flag value.
	 */
	public static final int FLAG_CLEAR = 0;
	/**
	 * Indicates a set flag value.
	 */
	public static final int FLAG_SET = 1;
}
