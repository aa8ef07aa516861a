/*
 * Verifies SHA-1 with RSA PKCS #1 v1.5 signatures as a SignatureSpi; signing is not provided.
 * engineInitVerify decodes the RSA modulus and exponent from an X509Key. engineUpdate feeds data
 * into a SHA-1 digest from the "Tellus" provider. engineVerify applies the public exponent to the
 * signature and compares the result byte by byte with an expected block built from that digest.
 * The decoded key, its modulus size and the running digest are shared between calls, so initVerify
 * must come before update and verify.
 */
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

import sun.security.x509.X509Key;

import lannenor.application.securewebforms.common.Base64;
import lannenor.asn.basictypes.ASNNull;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNDigest;
import lannenor.asn.gentypes.cms.ASNDigestAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNDigestInfo;
import lannenor.asn.gentypes.pkcs_1.ASNRSAPublicKey;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNSubjectPublicKeyInfo;
import lannenor.asn.util.CodecConstants;
import lannenor.asn.util.DerCodec;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.util.ASNBuffer;

public class TellusSignatureSHA1withRSA extends SignatureSpi
{
   /**
    * Bit length of the key modulus, set in engineInitVerify. engineVerify derives the required
    * signature length from it.
    */
   private  int modulusBits;
   private MessageDigest digest;
   private ASNAlgorithmIdentifier algorithmId = null;
   private Pkcs7Utils oidResolver;

   public TellusSignatureSHA1withRSA()
   {
      try
      {
         oidResolver = new Pkcs7Utils();
         // Fails if no provider named "Tellus" supplies SHA1. The constructor turns any failure
         // into a RuntimeException, so no instance exists without a digest.
         digest = MessageDigest.getInstance("SHA1","Tellus");
         rsaPublicKey = null;
      }
      catch(Exception e)
      {
         throw new RuntimeException("internal error- " + e.getMessage());
      }
   }

   /**
    * No parameters are supported: getParameter answers null and setParameter ignores its input.
    */
   protected Object engineGetParameter(String paramStr)throws InvalidParameterException
   {
      return null;
   }

   protected void engineSetParameter(String paramStr, Object paramObj)throws InvalidParameterException
   {
   }

   protected void engineInitSign(PrivateKey privateKey, SecureRandom randSource)throws InvalidKeyException
   {
      throw new InvalidKeyException("no implementation.");
   }

   protected void engineInitSign(PrivateKey privateKey)throws InvalidKeyException
   {
      // Delegates to the two-argument form with a fresh SecureRandom.
      engineInitSign(privateKey,new SecureRandom());
   }

   protected byte[] engineSign()throws SignatureException
   {
      throw new SignatureException("no implementation.");
   }

   protected void engineInitVerify(PublicKey certificateFromAd)throws InvalidKeyException
   {
      // Only X509Key is accepted, because decoding works on the DER SubjectPublicKeyInfo that its
      // getEncoded returns.
      if(certificateFromAd instanceof X509Key)
      {
         try
         {
            decodePublicKey(certificateFromAd.getEncoded());
         }
         catch(Exception e)
         {
            System.out.println("Exception occured in decode public key" + e.getMessage());
            throw new InvalidKeyException("Asn decode exception");
         }
         // For example, a 2048-bit modulus gives modulusBits 2048, and engineVerify then requires
         // a 256-byte signature.
         modulusBits = rsaPublicKey.m_modulus.m_val.bitLength();
      }
      else throw new InvalidKeyException("key is not sun.security.x509.X509Key object");
   }

   protected boolean engineVerify(byte[] sigBytes)
   {
      // Rounds bits up to whole bytes: 1023 bits gives (1023+7)/8 = 128.
      int modulusLen = (modulusBits + 7) / 8;
      /* Step 1: Length checking */
      if(sigBytes.length != modulusLen)
      {
         System.out.println("returning false;");
         // Resetting on an early return keeps this attempt's data out of the next verification. On
         // the normal path, digest.digest() below resets the digest.
         digest.reset();
         return false;
      }
      /* Step 2 a: RSA signature primitive */
      BigInteger tmp = toUnsignedInteger(sigBytes);
      /* Step 2 b: byte representation of the signature */
      byte[] EM = null;
      byte[] EM2 = null;
      try
      {
         // The raw RSA public operation turns the signature integer back into the encoded message.
         // EM is fixed at modulusLen bytes, so leading zero bytes take part in the comparison.
         BigInteger rsaOutput = rsaEncrypt(tmp);
         EM = integerToBytes(rsaOutput,modulusLen);
         // EM2 is the block a correct signer would have produced for the data hashed so far; the
         // two blocks must match exactly.
         EM2 = encodeDigestInfoPadded(digest.digest(), modulusLen, "SHA");
        Base64 b64 = new Base64();
        String base64ENC= b64.encodeBytes(EM);
        System.out.println("EM- "+base64ENC);
        base64ENC= b64.encodeBytes(EM2);
        System.out.println("EM2- "+base64ENC);
      }
      catch(Exception e)
      {
         // Any failure in the RSA step or in encoding yields false rather than an exception. One
         // such failure is a signature integer above the modulus.
         digest.reset();
         return false;
      }
      System.out.println("return "+lannenor.security.csp.tellusCsp.util.ByteUtil.isEqual(EM,EM2));
      return lannenor.security.csp.tellusCsp.util.ByteUtil.isEqual(EM,EM2);
   }

   protected void engineUpdate(byte[] b, int off, int len)throws SignatureException
   {
      System.out.println("inside engineUpdate[]");
      String d=new String(b);
      System.out.println("the data to verify is -" + d+"\r\n with length passed as- "+len);
      digest.update(b,off,len);
   }

   protected void engineUpdate(byte b)throws SignatureException
   {
      System.out.println("inside engineUpdate");
      digest.update(b);
   }

   private BigInteger toUnsignedInteger(byte[] buf)
   {
      // Signum 1 reads the bytes as a non-negative big-endian value even when the top bit is set,
      // so {0x80} is 128, not -128.
      return new BigInteger(1,buf);
   }

   private BigInteger rsaEncrypt(BigInteger s)throws Exception
   {
      BigInteger n = rsaPublicKey.m_modulus.m_val;
      BigInteger e = rsaPublicKey.m_publicExponent.m_val;
      // m = s^e mod n
      if(s.compareTo(n) > 0 || s.signum() < 0) throw new Exception("encryption error");
      // With exponent 3, two multiply-and-reduce steps replace modPow and give the same s^3 mod n.
      if(e.equals(BigInteger.valueOf(3)))
         return s.multiply(s).mod(n).multiply(s).mod(n);
      else
         return s.modPow(e,n);
   }

   private byte[] integerToBytes(BigInteger i, int len)throws Exception
   {
      // Minimal byte count of the value. A len of 0 means "use exactly that many".
      int bits = (i.bitLength() + 7) / 8;
      if(len == 0) len = bits;
      if(bits > len) throw new Exception("integer too large");
      byte[] bytes = i.toByteArray();
      if(bytes.length == len) return bytes;
      byte[] out = new byte[len];
      // toByteArray adds a leading zero byte when the top bit is set. For len 4 and 0x80000000,
      // bitLength is 32 and bytes is 00 80 00 00 00, so copying from index 1 drops that byte.
      // Other shorter arrays are right-aligned behind zero padding, so 0x1234 with len 4 becomes
      // 00 00 12 34.
      if(i.bitLength()/8 == len && (i.bitLength() & 7) == 0)
      {
         System.arraycopy(bytes,1,out,0,len);
      }
      else
         System.arraycopy(bytes,0,out,len - bytes.length,bytes.length);
      return out;
   }


   private byte[] encodeDigestInfoPadded(byte[] digestValue, int size, String digestAlgorithm)throws Exception
   {
      /* Construct a padded message, {@code EM}, of form: 0x00 | 0x01 | 0xff ... 0xff | 0x00 | T
       * where T is the DER encoded {@code DigestInfo} data structure.
       *
       * The {@code DigestInfo} data structure is defined in PKCS #1 as:
       *
       *     DigestInfo ::= SEQUENCE {
       *         digestAlgorithm DigestAlgorithm,
       *         digest Digest
       *     }
       *     DigestAlgorithm ::= AlgorithmIdentifier
       *     Digest ::= OCTET STRING
       *
       * Note: The input block size of most RSA implementations is equal to the length
       * in octets of the RSA modulus.
       */
      /* First, encode the DigestInfo structure.*/
      byte[] encoded = null;
      byte[] encodedAlgorithmParam = null;
      try
      {
         System.out.println("before ASN stuff");
         ASNDigestInfo asnDigest = new ASNDigestInfo();
         asnDigest.m_digest = new ASNDigest();
         asnDigest.m_digest.setValue(digestValue);
         ASNAlgorithmIdentifier ai=buildAlgorithmIdentifier(digestAlgorithm);
         // The generic AlgorithmIdentifier's two fields are copied into the CMS digest-algorithm
         // type that ASNDigestInfo expects.
         ASNDigestAlgorithmIdentifier dai = new ASNDigestAlgorithmIdentifier();
         dai.m_algorithm=ai.m_algorithm;
         dai.m_parameters=ai.m_parameters;
         asnDigest.m_digestAlgorithm = dai;
         DerCodec codec = new DerCodec();
         byte[] encoded2 = null;
         System.out.println("done filing ASN objects");
         AsnNode node = AsnNode.fromObject(asnDigest);
         AsnNode.resetIndent();
         node.setCodec(codec);
         ASNBuffer buf = new ASNBuffer();
         node.encode(buf);
         System.out.println("after encode");
         encoded = buf.getBytes();
         buf.release();
         System.out.println("after ASN stuff");
         Base64 b64 = new Base64();
         String base64ENC= b64.encodeBytes(encoded);
         System.out.println("the tellus ASN is - "+base64ENC);
      }
      catch(Exception e)
      {
         // Any encoding error, including an unknown algorithm name, surfaces with this single
         // message, and the cause is not kept.
         throw new Exception("DER encoding the DigestInfo structure failed.");
      }
      /* Check that the intended length of the encoded message is long enough.*/
      int tLen = encoded.length;
      if(size < tLen)
         throw new Exception("intended encoded message length too short.");
      /* Construct the encoded message, EM, as described above; the padding string is filled with 0xff.*/
      byte[] em = new byte[size];
      int n;
      em[0] = 0x00;
      em[1] = 0x01;
      // Example: size 128 and tLen 35 (a SHA-1 DigestInfo) fill indices 2..91 with 0xff. The loop
      // leaves n at 92 for the 0x00 separator, and T is copied into indices 93..127.
      for(n = 2; n < size-tLen-1; n++) {
         em[n] = (byte)0xff;
      }
      em[n] = 0x00;
      System.arraycopy(encoded,0,em,size-tLen,tLen);
      return em;
   }
   /**
    * Builds an <code>ASNAlgorithmIdentifier</code> for the given digest algorithm
    * with NULL parameters.
    *
    * @param digestAlgorithm The digest algorithm for which to build the AlgorithmIdentifier.
    * @return The ASNAlgorithmIdentifier
    * @throws Exception Exception thrown if no OID is known for the passed digest algorithm.
    */
   private ASNAlgorithmIdentifier buildAlgorithmIdentifier(String digestAlgorithm)throws Exception
   {
      ASNObjectIdentifier oid = null;
      String OIDString = null;
      // engineVerify passes "SHA", so the resolver must know that name for verification to
      // succeed.
      OIDString = oidResolver.getDigestOid(digestAlgorithm);
      System.out.println("the OID is" + OIDString);
      if(null == OIDString)
         throw new Exception("Digest Algorithm provided is incorrect " + "( passed String is " + digestAlgorithm + ").");
      oid = new ASNObjectIdentifier (OIDString);
      ASNAlgorithmIdentifier ai = new ASNAlgorithmIdentifier();
      ai.m_algorithm = oid;
      ai.m_parameters = AsnNode.fromObject(new ASNNull());
      return ai;
   }
   private ASNRSAPublicKey rsaPublicKey;
   /**
    * Two-stage DER decode: first the outer SubjectPublicKeyInfo, then the contents of its
    * subjectPublicKey bit string as an RSAPublicKey. That RSAPublicKey holds the modulus and
    * public exponent that rsaEncrypt reads.
    */
   public void decodePublicKey(byte[] encodedPublicKey)throws Exception
   {
      ASNSubjectPublicKeyInfo pkInfo = new ASNSubjectPublicKeyInfo();
      ASNBuffer buf1 = new ASNBuffer(encodedPublicKey,encodedPublicKey.length);
      AsnNode apk = AsnNode.decode(CodecConstants.DER,buf1);
      apk.decodeInto(pkInfo);
      // Later calls reuse the existing key object and decode into it.
      if(rsaPublicKey == null)
         rsaPublicKey = new ASNRSAPublicKey();
      ASNBuffer buf2 = new ASNBuffer(pkInfo.m_subjectPublicKey.m_val,pkInfo.m_subjectPublicKey.m_val.length);
      apk = AsnNode.decode(CodecConstants.DER,buf2);
      apk.decodeInto(rsaPublicKey);
   }
}
