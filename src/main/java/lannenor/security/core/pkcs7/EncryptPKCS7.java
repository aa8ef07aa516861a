/*
 * Wraps content that has already been encrypted elsewhere into a DER-encoded CMS enveloped-data
 * structure, with one session key per recipient that has already been wrapped. The constructor
 * fixes the outer content info. setRecipients builds one key-transport recipient entry per
 * certificate, taking the issuer and serial number from the certificate after the library's own
 * ASN.1 decoder parses it. setAlgorithm, setAlgorithmParameters, setKeyLength and setEncryptedData
 * only store values for later. encode then turns the transformation string and its parameters into
 * an algorithm identifier, attaches the ciphertext, nests everything in the content info and
 * DER-encodes it; setRecipients, setAlgorithm and setEncryptedData must all have been called
 * first.
 */
package lannenor.security.core.pkcs7;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNCMSVersion;
import lannenor.asn.gentypes.cms.ASNContentEncryptionAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNContentType;
import lannenor.asn.gentypes.cms.ASNEncryptedContent;
import lannenor.asn.gentypes.cms.ASNEncryptedContentInfo;
import lannenor.asn.gentypes.cms.ASNEncryptedKey;
import lannenor.asn.gentypes.cms.ASNEnvelopedData;
import lannenor.asn.gentypes.cms.ASNIssuerAndSerialNumber;
import lannenor.asn.gentypes.cms.ASNKeyEncryptionAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNKeyTransRecipientInfo;
import lannenor.asn.gentypes.cms.ASNRC2CBCParameter;
import lannenor.asn.gentypes.cms.ASNRecipientIdentifier;
import lannenor.asn.gentypes.cms.ASNRecipientInfo;
import lannenor.asn.gentypes.cms.ASNRecipientInfos;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.util.DataContainer;

public class EncryptPKCS7 {
	/**
	 * Created once in the constructor and reused; every encode call overwrites its m_content, so
	 * repeated encodes do not stack content.
	 */
	ASNContentInfo contentInfo;
	/**
	 * Null until setRecipients succeeds, and encode refuses to run while it is null; each
	 * setRecipients call replaces it whole.
	 */
	ASNEnvelopedData envelopedData;
	/**
	 * Rebuilt by every encode call from the current algorithm, parameters and ciphertext, so
	 * setters called between encodes take effect.
	 */
	ASNEncryptedContentInfo encryptedContentInfo;
	byte[] encryptedData;
	/**
	 * Cipher transformation in "algorithm/mode/padding" form, e.g. "AES/CBC/PKCS5Padding"; fewer
	 * than three slash-separated parts makes encode fail.
	 */
	String algorithm;
	/**
	 * Optional: RC2 requires an RC2ParameterSpec, while other ciphers emit an IV parameter only
	 * when this is an IvParameterSpec.
	 */
	AlgorithmParameterSpec algorithmParams; 
	/**
	 * Handed to the OID lookup together with the split algorithm name; stays 0 unless setKeyLength
	 * is called.
	 */
	int keyLength;

	static class Anchor {

	};
	static { 
		anchor = new Anchor();
	}

	static Anchor anchor;
	public static String anchorName;
	static {
		// Resolves to the name of this outer class, lannenor.security.core.pkcs7.EncryptPKCS7.
		anchorName = anchor.getClass().getDeclaringClass().getName();
	}

	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static{
		try {
			watermarkClass = new WMDummy().checkwm();
			watermark 	=	(IWaterMark)(watermarkClass.newInstance());
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	public	EncryptPKCS7() throws EncryptPKCS7Exception {
		// the watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try {
			// Any failure while setting the content type is rethrown as EncryptPKCS7Exception
			// carrying only the cause's message.
			contentInfo = new ASNContentInfo();
			contentInfo.m_contentType = new ASNContentType();
			contentInfo.m_contentType.setDottedString("1.2.840.113549.1.7.3");
			contentInfo.m_content = null;
			envelopedData = null;
			encryptedContentInfo = null;
			encryptedData = null;
			algorithm = null;
			algorithmParams = null;
		} catch (Exception e) {
			throw new EncryptPKCS7Exception(e.getMessage());
		}
	}

	/**
	 * certs[i] pairs with encodedWrappedKeys[i], and each key is stored exactly as given. Empty
	 * arrays pass every check and yield zero recipients. A null element, or a certificate that is
	 * not an X509Certificate, fails inside the try and surfaces as EncryptPKCS7Exception.
	 */
	public void setRecipients(Certificate[] certs, byte[][] encodedWrappedKeys) throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");

		if (certs == null) {
			throw new EncryptPKCS7Exception("Certificate input parameter is null");
		}

		if (encodedWrappedKeys == null) {
			throw new EncryptPKCS7Exception("Encrypted SessionKey input parameter is null");
		}

		// Index pairing depends on equal lengths; e.g. 2 certificates with 3 keys is rejected
		// here, before any structure is built.
		if (certs.length != encodedWrappedKeys.length) {
			throw new EncryptPKCS7Exception("Mismatch in input parameters");
		}

		try {
			envelopedData = new ASNEnvelopedData();
			envelopedData.m_unprotectedAttrs = null;
			envelopedData.m_originatorInfo = null;
		
			envelopedData.m_version = new ASNCMSVersion();
			envelopedData.m_version.m_val = 0;

			envelopedData.m_recipientInfos = new ASNRecipientInfos();
			envelopedData.m_recipientInfos.m_val = new ASNRecipientInfo[certs.length];
			int len = certs.length;
			
			for (int i = 0; i < len; ++i) {
				envelopedData.m_recipientInfos.m_val[i] = new ASNRecipientInfo();
			} 

			for (int i = 0; i < len; ++i) {
				// Each _index of 0 is set together with the member filled beside it (m_ktri here,
				// m_issuerAndSerialNumber for the rid), so changing one means changing the other.
				envelopedData.m_recipientInfos.m_val[i]._index = 0;
				envelopedData.m_recipientInfos.m_val[i].m_ktri = new ASNKeyTransRecipientInfo();
			}
			for (int i = 0; i < len; ++i) {
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_version = new ASNCMSVersion();
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_version.m_val = 0;
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid = new ASNRecipientIdentifier(); 
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid._index = 0;
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber = new ASNIssuerAndSerialNumber();
				// Issuer and serial number are taken from the library's own decoded form of the
				// certificate, so they are ASN.1 objects that can be assigned straight into the
				// recipient identifier.
				ASNCertificate asnCertificate = toAsnCertificate((X509Certificate)certs[i]);
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_issuer = asnCertificate.m_tbsCertificate.m_issuer;
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_serialNumber = asnCertificate.m_tbsCertificate.m_serialNumber;
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_keyEncryptionAlgorithm = new ASNKeyEncryptionAlgorithmIdentifier();
				// session keys are always wrapped with rsaEncryption
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_keyEncryptionAlgorithm.m_algorithm = new ASNObjectIdentifier("1.2.840.113549.1.1.1");  
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_keyEncryptionAlgorithm.m_parameters = null; 
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_encryptedKey = new ASNEncryptedKey();
				envelopedData.m_recipientInfos.m_val[i].m_ktri.m_encryptedKey.setBytes(encodedWrappedKeys[i]);
			}
			return;
		} catch (Exception e) {
			throw new EncryptPKCS7Exception(e.getMessage());
		}
	}

	/**
	 * Keeps the caller's array reference, so changes to it before encode show up in the output; an
	 * empty array is accepted, only null is rejected.
	 */
	public void setEncryptedData(byte[]	data) throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		if (data != null) {
			encryptedData = data;
		} else {
			throw new EncryptPKCS7Exception("Encrypted data is empty");
		}
	}

	public void setAlgorithm(String name) throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		if (name != null) {
			this.algorithm = name;
		} else {
			throw new EncryptPKCS7Exception("Encrypted data is empty");
		}
	}

	/**
	 * Null is accepted here; its effect appears only at encode, where RC2 then fails and other
	 * ciphers get no parameters.
	 */
	public void setAlgorithmParameters(AlgorithmParameterSpec param) throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		algorithmParams = param;
	}

	/**
	 * Splits on every occurrence of del, keeping empty pieces: "AES/CBC/PKCS5Padding" counts 2
	 * delimiters, sizes the array to 3 and yields AES, CBC and PKCS5Padding, while "a//b" yields
	 * a, an empty string and b.
	 */
	private String[] split(char del,String input){
		String[] retstring = null;
		int nsize = 0 ;
		int index = -1;
		// index starts at -1 so the first search begins at position 0.
		while((index = input.indexOf(del,index+1))!= -1 )
			nsize++;
		retstring = new String[nsize+1];
		int i = 0 , j=0, nPrevIndex = 0;
		for(i=0; i<nsize; i++){  
			index = input.indexOf(del,nPrevIndex);
			if ( -1 == index ){
				break;
			}
			retstring[i] = input.substring(nPrevIndex,index) ;
			nPrevIndex = index+1;
		}
		// The piece after the last delimiter, or the whole input when there is no delimiter, fills
		// the final slot.
		retstring[i] = input.substring(nPrevIndex,input.length());
		return retstring;
	}

	/**
	 * Returns the RC2 parameter node for RC2 transformations and null otherwise.
	 */
	private AsnNode encodeRc2Parameters(String algoName) throws EncryptPKCS7Exception {
		ASNRC2CBCParameter rc2Params;
		// The case-insensitive prefix test is made on the whole transformation string, so
		// "rc2/CBC/PKCS5Padding" matches. Other ciphers return null; buildEncryptedContentInfo then writes their IV.
		if (! algoName.toLowerCase().startsWith("rc2")) 
			return null;
		Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "match found for rc2", 270 );
		try {
			// This and every other failure below are caught at the end of the method, so callers
			// see only the generic RC2 message; the specific reason reaches only the log.
			if (algorithmParams == null) {
				Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "RC2 algo param is null", 275 );
				throw new EncryptPKCS7Exception("RC2 Algorithm paramter not set.");
			}
			// A parameter spec of any other type fails this cast and ends up as the generic RC2
			// error.
			RC2ParameterSpec  rc2Parameters = (RC2ParameterSpec) algorithmParams;
			rc2Params = new ASNRC2CBCParameter();
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "rc2 algo param created", 282 );
			rc2Params.m_rc2ParameterVersion = new ASNInteger();
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "rc2 algo param version object created", 284 );
			// Only 40, 64 and 128 effective key bits are accepted, each written as a fixed version
			// value; e.g. 64 bits (0x40) becomes 0x78, which is 120.
			switch(rc2Parameters.getEffectiveKeyBits()) {
			case 0x0028:
				rc2Params.m_rc2ParameterVersion.m_val = 0x00A0;
				break;
			case 0x0040:
				rc2Params.m_rc2ParameterVersion.m_val = 0x0078;
				break;
			case 0x0080:
				rc2Params.m_rc2ParameterVersion.m_val = 0x003A;
				break;
			default:
				throw new EncryptPKCS7Exception("RC2 key length not supported.");	
			}
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", new StringBuffer().append("rc2 algo param version set to ").append(rc2Params.m_rc2ParameterVersion.m_val).toString(), 292 );
			
			rc2Params.m_iv = new ASNBaseType();
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "rc2 param octet string ctreated", 294 );
            
			byte[] iv = rc2Parameters.getIV();
			// Without an IV, m_iv is left null, so the encoded parameter carries only the version.
			if (iv != null) {
				Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "rc2 param octet string set with IV", 298 );
				rc2Params.m_iv.setBytes(iv);
			} else {
				Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "rc2 param octet string set without IV as IV is null", 303 );
				rc2Params.m_iv = null; 	
			}
			return AsnNode.fromObject(rc2Params);
		} catch(Exception e) {
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "ERR", new StringBuffer().append("Exception in creating rc2 param :").append(e.getMessage()).toString(), 312 );
			throw new EncryptPKCS7Exception("Error in creating RC2 parameters.");
		}
	}

	/**
	 * Splits the transformation, checks that it has three parts and looks up the OID from those
	 * parts plus keyLength; a null lookup result is treated as an unsupported algorithm.
	 */
	private String getAlgorithmOid(String algoName) throws EncryptPKCS7Exception {
		String algorithmOid = null;
		Pkcs7Utils inst = new Pkcs7Utils();
		if (algoName == null) {
			throw new EncryptPKCS7Exception("Encryption algorithm is empty");
		}

		// expects "algorithm/mode/padding"
		String[] classnamearray = split('/',algoName);

		if (classnamearray == null) {
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "ERR", new StringBuffer().append("Algorithm name spit is null : input algo is ").append(algoName).toString(), 362 );
			throw new EncryptPKCS7Exception("Algorithm name is not properly set.");			
		}

		// "AES/CBC" fails here, while parts past the third are ignored, so "a/b/c/d" is looked up
		// as a, b, c.
		if (classnamearray.length < 3) {
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "ERR", new StringBuffer().append("Algorithm name spit returns count of split :  ").append(classnamearray.length).toString(), 367 );
			throw new EncryptPKCS7Exception("Algorithm name is not properly set.");
		}

		Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", new StringBuffer().append("Algorithm name spit is - Algo : ").append(classnamearray[0]).append(" Chaning : ").append(classnamearray[1]).append(" Padding :").append(classnamearray[2]).append("Key len :").append(keyLength).toString(), 370 );

		algorithmOid = inst.getCipherOid(classnamearray[0], classnamearray[1], classnamearray[2], keyLength);
	
		if (algorithmOid == null) {
			Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "ERR", "OID of encryption algo is returned null from pkcs7util getOIDFromAlgorithm", 374 );
			throw new EncryptPKCS7Exception("Algorithm name is not properly set.");			
		}
		Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", new StringBuffer().append("OID of encryption algo is ").append(algorithmOid).toString(), 379 );
		

		return algorithmOid;
	}

	/**
	 * Assembles the encrypted-content part from the stored algorithm, parameters and ciphertext;
	 * any failure is rethrown with the cause's message.
	 */
	private ASNEncryptedContentInfo  buildEncryptedContentInfo() throws EncryptPKCS7Exception {
		ASNEncryptedContentInfo encryptedContentInfo;
		try {
			encryptedContentInfo = new ASNEncryptedContentInfo();
			encryptedContentInfo.m_contentType = new ASNContentType();
			encryptedContentInfo.m_contentType.setDottedString("1.2.840.113549.1.7.1");

			encryptedContentInfo.m_contentEncryptionAlgorithm = new ASNContentEncryptionAlgorithmIdentifier();

			encryptedContentInfo.m_contentEncryptionAlgorithm.m_algorithm = new ASNObjectIdentifier();
			// The OID lookup runs first, so a null algorithm is rejected before
			// encodeRc2Parameters calls toLowerCase on it.
			encryptedContentInfo.m_contentEncryptionAlgorithm.m_algorithm.setDottedString(getAlgorithmOid(algorithm));

			encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters = encodeRc2Parameters(algorithm);
			// Only non-RC2 ciphers reach this branch; they get an IV parameter only when the
			// stored spec is an IvParameterSpec, and otherwise no parameters at all.
			if (encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters == null) {
				Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", "encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters is null", 403 );
				// a CBC cipher other than RC2 carries its IV as an OCTET STRING parameter
				if (algorithmParams instanceof IvParameterSpec) encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters = AsnNode.fromObject(new ASNBaseType(((IvParameterSpec) algorithmParams).getIV()));
			}
	
			{
				encryptedContentInfo.m_encryptedContent = new ASNEncryptedContent();
				encryptedContentInfo.m_encryptedContent.setBytes(encryptedData);
			}
		} catch (Exception e) {
			throw new EncryptPKCS7Exception(e.getMessage());
		}
		return encryptedContentInfo;
	}

	/**
	 * Can be called repeatedly; each call rebuilds the encrypted-content part from the current
	 * setter values and re-encodes the full structure.
	 */
	public byte[] encode () throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try {
			// Built before the null checks, so algorithm and parameter errors surface before a
			// missing setRecipients call does.
			encryptedContentInfo = buildEncryptedContentInfo();
			if (contentInfo == null ||
			    envelopedData == null ||
			    encryptedContentInfo == null) {
				throw new EncryptPKCS7Exception("all required param not set");
			}
			// The enveloped data is wrapped as the content of the outer content info only now, so
			// later setter calls still reach the next encode.
			envelopedData.m_encryptedContentInfo = encryptedContentInfo;
			contentInfo.m_content = AsnNode.fromObject(envelopedData);
			DerCodec codec = new DerCodec();
			AsnNode root = AsnNode.fromObject(contentInfo);
			AsnNode.resetIndent();
			root.setCodec(codec);
			DataContainer buffer = new DataContainer();
			root.encode(buffer);
			buffer.close();
			return buffer.toByteArray();
		} catch (Exception e) {
			throw new EncryptPKCS7Exception(e.getMessage());
		}
	}

	/**
	 * Parses the certificate's complete DER encoding, as returned by getEncoded, into the
	 * library's certificate type; an encoding or parse failure becomes EncryptPKCS7Exception.
	 */
	public ASNCertificate toAsnCertificate(Certificate certificate) throws EncryptPKCS7Exception {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		try {
			byte [] tbsEncoding = certificate.getEncoded(); 
			ASNCertificate asnCertificate = new ASNCertificate();
			DataContainer asnBuffer = new DataContainer(tbsEncoding, tbsEncoding.length);
			AsnNode asnn = AsnNode.decode(CodecRegistry.derCodec, asnBuffer);
			asnn.decodeInto(asnCertificate);
			return asnCertificate;
		} catch (Exception e) {
			throw new EncryptPKCS7Exception(e.getMessage());
		}
	}

	/**
	 * Not validated; it must be set before encode because it is read only during the OID lookup.
	 */
	public void setKeyLength(int len) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.keyLength = len;
Logger.log ( "lannenor.security.core.pkcs7", "EncryptPKCS7.pj", "INF", new StringBuffer().append("key len is  : ").append(len).toString(), 479 );
		
	}

}
