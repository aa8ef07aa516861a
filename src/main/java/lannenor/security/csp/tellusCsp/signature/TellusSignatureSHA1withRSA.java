package lannenor.security.csp.tellusCsp.signature;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;


import lannenor.application.securewebforms.common.Base64;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNNull;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.gentypes.cms.ASNDigest;
import lannenor.asn.gentypes.cms.ASNDigestAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNDigestInfo;
import lannenor.asn.gentypes.pkcs_1.ASNRSAPublicKey;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNSubjectPublicKeyInfo;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.tellusCsp.util.ByteArray;
import lannenor.util.DataContainer;

public class TellusSignatureSHA1withRSA extends SignatureSpi {
	
	private int modulusBits;
	private MessageDigest digest;
	private ASNAlgorithmIdentifier digestAlgorithm = null;
	private Pkcs7Utils oidMapper;
	private ASNRSAPublicKey publicKey;
		
	
	public TellusSignatureSHA1withRSA() {
		try {
			oidMapper = new Pkcs7Utils();
			digest = MessageDigest.getInstance("SHA1","Tellus");
			publicKey = null;
		} catch (Exception e) {
			throw new RuntimeException("internal error- " + e.getMessage());
		}
	}
	
	protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
		//noop
	}
	
	protected Object engineGetParameter(String param) throws InvalidParameterException {
		return null;
	}
	
	protected void engineInitSign(PrivateKey key, java.security.SecureRandom random) throws InvalidKeyException {
		throw new InvalidKeyException("no implementation.");
	}
	protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
		engineInitSign(key, new SecureRandom());
	}
	protected byte[] engineSign() throws SignatureException {
		throw new SignatureException("no implementation.");
	}
	
	protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
		
		if ("X.509".equals(key.getFormat())){
			try {
			decodePublicKey(key.getEncoded());
		} catch ( Exception e) {
			System.out.println("Exception occured in decode public key"+e.getMessage());
			throw new InvalidKeyException("Asn decode exception");
		}

					
		} else { 
			throw new InvalidKeyException( "key is not X.509 encoded");
		}
		
		modulusBits = publicKey.m_modulus.m_val.bitLength();
	}
	
	protected boolean engineVerify(byte[] signature) {
		// check if signature length matches the modulus
		int modulusLength = (modulusBits + 7) / 8;
		byte[] hash = digest.digest();
		if (signature.length != modulusLength) {
			System.out.println("returning false;");
			return false;
		}

		// transform the signature to an positiv integer
		BigInteger sig = toUnsignedInteger(signature);

		// apply public key on the signature
		byte[] em;

		// now we have the encoded message, as this would have been build by
		// the signer
		byte em2[];
		try {
			em = integerToOctets(applyPublicKey(sig), modulusLength);
			// convert the SHA-1 hash into an DigestInfo & DER encode that
			em2 = encodeDigestInfo(hash, modulusLength, "SHA");
				Base64 bc = new Base64();
				String s= bc.encode(em);
				System.out.println("EM- "+s);
				s= bc.encode(em2);
				System.out.println("EM2- "+s);
			
		} catch (Exception e) {
			return false;
		}
		System.out.println("return "+ByteArray.bytesEqual(em,em2));

		return ByteArray.bytesEqual(em,em2);
	}
	
	protected void engineUpdate(byte [] ins, int top, int bottom) throws SignatureException {
		System.out.println("inside engineUpdate[]");
		String s = new String(ins);	
		System.out.println("the data to verify is -"+s+"\r\n with length passed as- "+bottom);
		digest.update(ins, top, (bottom));
	}
	protected void engineUpdate(byte ins) throws SignatureException {		
		System.out.println("inside engineUpdate");
		digest.update(ins);
	}
	
	/**
	 * Creates a positive BigInteger from a big endian byte representation.
	 * 
	 * @param b
	 *            The byte array that contains integer in big endian format.
	 * @return A positive BigInteger
	 */
	private BigInteger toUnsignedInteger(byte[] b) {
		return new BigInteger(1, b);
	}
	
	/**
	 * Maps a given positive integer to the dedicated positive integer that lies
	 * in the range from zero to (modulus - 1) by RSA public key operation with
	 * the key pair (modulus; pubExp).
	 * 
	 * @param i
	 *            The positive integer.
	 * @return i^pubExp mod n
	 * @throws Exception
	 *             If i is larger than the modulus or negative.
	 */
	private BigInteger applyPublicKey(BigInteger i) throws Exception {
		BigInteger m = publicKey.m_modulus.m_val;
		BigInteger e = publicKey.m_publicExponent.m_val;
		if (i.compareTo(m) > 0 || i.signum() < 0)
			throw new Exception("encryption error");

		if (e.equals(BigInteger.valueOf(3))) {
			return i.multiply(i).mod(m).multiply(i).mod(m);
		} else {
			return i.modPow(e, m);
		}
	}
	
	/**
	 * Converts an integer into a big endian octet string.
	 * 
	 * @param i
	 *            The non-negative number n to convert, must be less than or
	 *            equal 2^(8*k).
	 * @param k
	 *            The length of the byte array to return at least.
	 * @return The big endian octet string representing the given integer.
	 * @throws Exception
	 *             If i is to large for conversion.
	 */
	private byte[] integerToOctets(BigInteger i, int k) throws Exception {

		// convert the given big endian encoded integer into an octet string
		// whose length is at 'k' long.
		// In case where allocated buffer length 'k' is too large (that
		// protrudes
		// the leftmost array byte), throw an exception.
		int octetLength = (i.bitLength() + 7) / 8;

		if (k == 0)
			k = octetLength;

		if (octetLength > k) {
			throw new Exception("integer too large");
		}

		byte[] co = i.toByteArray(); // cached octets
		// Avoid redundant new construction of array object.
		if (co.length == k) {
			return co;
		}

		// check to see if the bitlength is exactly octetlength
		byte[] o = new byte[k]; // RFC reflected octets
		if (i.bitLength() / 8 == k && ((i.bitLength() & 0x07) == 0)) {
			System.arraycopy(co, 1, o, 0, k);
		} else {
			System.arraycopy(co, 0, o, k - co.length, co.length);
		}

		return o;

	}
	
	/**
	 * Builds the PKCS#1 v1.5 encoded message for a hash: the DER encoded
	 * ASN.1 structure 'DigestInfo', padded to the given length.
	 * 
	 * @param hash
	 *            The hash value.
	 * @param emLen
	 *            The length of the byte array to return.
	 * @param digestName
	 *            The name of the digest algorithm.
	 * @return The encoded message.
	 * @throws Exception
	 *             If the DER encoding fails or the intended encoded message
	 *             length is too short.
	 */
	private byte[] encodeDigestInfo(byte[] hash, int emLen, String digestName)
			throws Exception {

		int len;
		byte[] encMsg;
		// DER-encode hash, concat with algorithm name, and place into cipher
		// block.
		byte[] encHashInfo = null;
		try {
			System.out.println("before ASN stuff");
			ASNDigestInfo digestinfo = new ASNDigestInfo();
			digestinfo.m_digest = new ASNDigest();
			digestinfo.m_digest.setBytes(hash);
			ASNAlgorithmIdentifier aid = digestAlgorithmId(digestName);
			ASNDigestAlgorithmIdentifier px = new ASNDigestAlgorithmIdentifier();
			px.m_algorithm = aid.m_algorithm;
			px.m_parameters = aid.m_parameters;
			digestinfo.m_digestAlgorithm = px;

			DERCodec codec = new DERCodec();
			System.out.println("done filing ASN objects");
			AsnNode digestinfoCodec = AsnNode.fromObject(digestinfo);
			AsnNode.resetIndent();
			digestinfoCodec.setCodec(codec);
			DataContainer container = new DataContainer();
			digestinfoCodec.encode(container);
			System.out.println("after encode");
			encHashInfo = container.toByteArray();
			container.close();
			System.out.println("after ASN stuff");
			
			Base64 c= new Base64();
			String s= c.encode(encHashInfo);
			System.out.println("the tellus ASN is - "+s);
			len = encHashInfo.length;
		} catch (Exception e) {
			throw new Exception("DER encoding the DigestInfo structure failed.");
		}

		if (emLen < len)
			throw new Exception("intended encoded message length too short.");

		encMsg = new byte[emLen];

		// build
		// em[0] = 0x00
		// em[1] = 0x01
		// em[2] = 0xff
		// em[emLen-len-1] = 0x00
		// em[emLen-len..emLen] encHashInfo
		int i = 0;
		// set leading zero...
		encMsg[i++] = 0x00;
		encMsg[i++] = 0x01;
		for (; i < emLen - len - 1; i++) {
			encMsg[i] = (byte) 0xff;
		}
		encMsg[i] = 0x00;
		System.arraycopy(encHashInfo, 0, encMsg, emLen - len, len);
		return encMsg;
	}
	
	private ASNAlgorithmIdentifier digestAlgorithmId (String digestAlg)
	throws Exception {
		String digestAlgorithmOid = oidMapper.getDigestOid(digestAlg);
		
		System.out.println("the OID is"+digestAlgorithmOid);
		
		if (digestAlgorithmOid == null) {
			throw new Exception("Digest Algorithm provided is incorrect ( passed String is "+digestAlg+").");
		}
		ASNObjectIdentifier digestirthim = new ASNObjectIdentifier(
				digestAlgorithmOid);
		ASNAlgorithmIdentifier digestInfoAlId = new ASNAlgorithmIdentifier();
		digestInfoAlId.m_algorithm = digestirthim;
		ASNNull infoParam= new ASNNull();
		digestInfoAlId.m_parameters = AsnNode
				.fromObject(infoParam);
		return digestInfoAlId;
	}
	
	public void decodePublicKey (byte [] encodedBytes ) throws Exception {
		
		ASNSubjectPublicKeyInfo subpkkeyinfo = new ASNSubjectPublicKeyInfo(); 
		// decode x.509 public key information
		DataContainer container = new DataContainer(encodedBytes,encodedBytes.length); 
		AsnNode.decode(CodecRegistry.derCodec, container). 
			decodeInto(subpkkeyinfo); 

		// decode public key
		if (publicKey == null) {
			publicKey = new ASNRSAPublicKey();
		}
		container = new DataContainer (subpkkeyinfo.m_subjectPublicKey.m_val,subpkkeyinfo.m_subjectPublicKey.m_val.length);

		AsnNode.decode(CodecRegistry.derCodec, container). 
				decodeInto(publicKey); 
	
	}
}
