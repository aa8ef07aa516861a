package lannenor.security.csp.tellusCsp.util;

import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lannenor.Logger;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.gentypes.pkix1explicit88.ASNExtension;
import lannenor.asn.gentypes.pkix1implicit88.ASNKeyUsage;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

public class CertificateKeyUsage {
	private ASNCertificate certificate = null;
	private static final int keyUsageOid[] = { 2, 5, 29, 15 };
	public static final int DIGITAL_SIGNATURE=1;
	public static final int KEY_ENCIPHERMENT=2;
	/**
	 * Constructor of the CertificateKeyUsage to extract key usage from a
	 * certificate.
	 * 
	 * @param certificate
	 *            The certificate object to be parsed.
	 * 
	 * @throws CertificateEncodingException
	 *             If the given certificate is not readable.
	 */
	public CertificateKeyUsage (Certificate certificate) 
	throws CertificateEncodingException,DataContainerException,ASNException,ASNDecodeException {
		if (certificate != null) {
			this.certificate = decodeCertificate(certificate);
		}
	}

	/**
	 * Decodes the given certificate via ASN.1.
	 * 
	 * @param certificate
	 *            The certificate to decode.
	 * 
	 * @return The ASN object for the decoded certificate.
	 *
	 * @throws CertificateEncodingException
	 *             If the given certificate is not readable.
	 * @throws DataContainerException 
	 * @throws ASNException 
	 * @throws ASNDecodeException 
	 */
	private ASNCertificate decodeCertificate(Certificate certificate)
			throws CertificateEncodingException,DataContainerException,ASNException,ASNDecodeException {

		byte[] binEncoded = certificate.getEncoded();
		ASNCertificate decoded = new ASNCertificate();
		DataContainer dc = new DataContainer(binEncoded, binEncoded.length);
		AsnNode.decode(CodecRegistry.berCodec, dc). 
			decodeInto(decoded); 

		return decoded;
	}

	/**
	 * Extracts the key usage bits from the KeyUsage extension of the
	 * certificate.
	 * 
	 * @return The key usage bits, or null if there is no certificate or no
	 *         KeyUsage extension.
	 * @throws Exception 
	 */
	private byte[] extractKeyUsage() throws Exception {
		if (this.certificate == null) {
			return null;
		}

		Pkcs7Utils oidMapper = new Pkcs7Utils();
		// does the certificate has KeyUsage extension
		if(certificate.m_tbsCertificate.m_extensions==null)
			return null;
		for (int i = 0; i < certificate.m_tbsCertificate.m_extensions.m_val.length; i++) {
			ASNExtension ext = certificate.m_tbsCertificate.m_extensions.m_val[i];
			//doesnt contain KeyUsage extension
			if (!(oidMapper.arraysEqual(ext.m_extnID.m_val, keyUsageOid))) {
				continue;
			}
			//get the ASN1Encoded byte array and decode to get the KeyUsage bits
			ASNKeyUsage keyUsage=new ASNKeyUsage();
			DataContainer dcKeyUsage = ext.m_extnValue.m_val;
			AsnNode.decode(CodecRegistry.berCodec, dcKeyUsage). 
				decodeInto(keyUsage); 
			
			
			return keyUsage.m_val;
		}
		return null;
	}

	/**
	 * Checks whether the certificate allows the given key usage; a
	 * certificate without KeyUsage extension allows every usage.
	 * 
	 * @param keyUsage DIGITAL_SIGNATURE or KEY_ENCIPHERMENT
	 * @return true if the usage is allowed
	 */
	public boolean hasKeyUsage(int keyUsage){
		boolean hasUsage = false;
		try {
			byte[] bKeyUsage=extractKeyUsage();
			Logger.log("lannenor.security.csp.tellusCsp.util", "CertUtil.pj", "DBG", "KeyUsage: " + Logger.toHexString(bKeyUsage), 95);
			if(bKeyUsage==null) return true;
			switch(keyUsage){
			case CertificateKeyUsage.DIGITAL_SIGNATURE:
				if((bKeyUsage[0] & 0x80)==0x80) hasUsage=true; 
				break;
			case CertificateKeyUsage.KEY_ENCIPHERMENT:
				if((bKeyUsage[0] &0x20)==0x20) hasUsage=true;
				break;
			}
		} catch(Exception e) {
			Logger.log("lannenor.security.csp.tellusCsp.util", "CertUtil.pj", "ERR", "Exception in getting keyusage :" + e.getMessage(), 114);
		}
		return hasUsage;
	}
	
	public static void main(String arg[]){
		try {
			FileInputStream bis = new FileInputStream(arg[0]);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cr = (X509Certificate)cf.generateCertificate(bis);
			bis.close(); 
			CertificateKeyUsage ckm = new CertificateKeyUsage(cr);
			
			byte[] bKeyUsage=ckm.extractKeyUsage(); 
			int keyUsage=0;
			if((bKeyUsage[0] & 0x80)==0x80) keyUsage=1;//digitalSignature 
			
			System.out.println(keyUsage);
			if((bKeyUsage[0] &0x20)==0x20)  keyUsage=2;
			
			System.out.println(keyUsage);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
