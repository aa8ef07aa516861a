/*
 * Produces RSA signatures on a PKCS #11 token through the IAIK wrapper. Data is hashed in Java,
 * the hash is wrapped in a DER DigestInfo, and the token's RSA_PKCS mechanism applies the padding
 * and the private-key operation. The constructor loads the module for the named token and fixes
 * the digest. initSign opens a session for a key, update feeds the digest and sign consumes it, so
 * calls must follow that order. The session is held until the next initSign or finalization;
 * verification and parameter calls are rejected.
 */
package lannenor.security.csp.tellusCsp.signature;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Key;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.List;

import lannenor.Logger;
import lannenor.ModuleRegistrar;
import lannenor.ModuleInterface;
import lannenor.asn.basictypes.ASNNull;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNDigest;
import lannenor.asn.gentypes.cms.ASNDigestAlgorithmIdentifier;
import lannenor.asn.gentypes.cms.ASNDigestInfo;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.DerCodec;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.keyStore.pkcs11.Pkcs11PrivateKey;
import lannenor.security.csp.tellusCsp.util.TellusModule;
import lannenor.security.csp.tellusCsp.util.Pkcs11Util;
import lannenor.util.DataContainer;

public class Pkcs11Signature implements ModuleInterface
{
   private Session session;
   private Mechanism mechanism;
   private Key signingKey;
   private String digestName;
   private MessageDigest digest;
   private TellusModule keyProvider;
   private Pkcs7Utils oidResolver;
   private Token token;
   private String tokenName;
   private long keyBits;

   public Pkcs11Signature(String tokenName,String digestName)throws TokenException
   {
      try
      {
         this.tokenName = tokenName;
         oidResolver = new Pkcs7Utils();
         ModuleRegistrar.register(this);
         // Pkcs11Util.libraryNames maps the token name to a module library name. TellusModule
         // returns an instance for that name, which is initialized before its token is read.
         keyProvider = (TellusModule)TellusModule.getInstance((String)Pkcs11Util.libraryNames.get(this.tokenName));
         keyProvider.initialize(null);
         token = Pkcs11Util.getToken(keyProvider);
         if (null == token )
            throw new TokenException();
         List mechanisms = Arrays.asList(token.getMechanismList());
         // RSA_PKCS pads caller-supplied bytes per PKCS #1 v1.5 but does not hash them. That is
         // why digesting and DigestInfo encoding happen in this class.
         if(!mechanisms.contains(Mechanism.RSA_PKCS))
         {
            Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "ERR", "This token does not support raw RSA signing!", 126);
            throw new TokenException();
         }
         // The signature algorithm name is reduced to a digest name. The same name later selects
         // both the MessageDigest and the DigestInfo OID.
         this.digestName = oidResolver.getDigestForSignature(digestName);
         mechanism = Mechanism.RSA_PKCS;
         digest = MessageDigest.getInstance(this.digestName);
      }
      catch (Exception ex)
      {
         // Every failure, including the missing-token and missing-mechanism cases above, ends as a
         // bare TokenException. Only the log keeps the cause.
         Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF","PKCS11Signature " + ex.toString(), 150  );
         throw new TokenException();
      }
   }

   protected boolean verify(byte[] sigBytes)throws SignatureException
   {
      throw new UnsupportedOperationException();
   }

   protected Object getParameter(String param)throws InvalidParameterException
   {
      throw new UnsupportedOperationException();
   }

   protected void setParameter(String param, Object value)throws InvalidParameterException
   {
      throw new UnsupportedOperationException();
   }

   public void initSign(WatermarkedPrivateKey key)throws InvalidKeyException, TokenException
   {
      // Only keys wrapping a Pkcs11PrivateKey are accepted, because signing needs the token-side
      // key object that it exposes.
      if (!(key.wrappedKey instanceof Pkcs11PrivateKey))
         throw new InvalidKeyException("Private key must be of instance TokenPrivateKey");
      signingKey = ((Pkcs11PrivateKey)key.wrappedKey).getKey();
      try{
      String pin = key.cachedName;
      // keyBits comes from the key's timestamp field and feeds the size argument computed in sign.
      keyBits = key.timestamp;
      // Any previous session is closed first, with errors ignored, so re-initializing with another
      // key does not leave the old session open.
      if (session != null)
      {
         try { session.closeSession(); } catch (Exception ce) {}
         session = null;
      }
      session = Pkcs11Util.openSession(token, false, key.cachedName, tokenName);
      }
      catch (Exception e){
         // Errors while opening the session become an InvalidKeyException with no message. By then
         // signingKey has already been replaced.
         throw new InvalidKeyException();
      }
   }

   public byte[] sign()throws SignatureException
   {
      // digest() returns the hash of everything passed to update since the last sign and resets
      // the digest for the next message.
      byte[]digestValue = digest.digest();
      byte[] unpaddedSignature = null;
      try
      {
         byte[] signatureBytes = encodeDigestInfo(digestValue, ((int) keyBits + 7) / 8, digestName);
         Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF", "signatureMechanism_=" + mechanism, 245);
         // signInit must come before each sign on the session. sign then returns the token's
         // signature bytes.
         session.signInit(mechanism, signingKey);
         Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF", "session_.signInit done! with data " + signatureBytes.length, 249);
         unpaddedSignature = session.sign(signatureBytes);
         Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF", "session_.sign done!", 253);
      }
      catch (Exception ex)
      {
         Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "ERR", "exce " + ex.toString(), 257);
         // Any failure is reported as a SignatureException carrying the original exception text.
         // This includes a null session when initSign was never called.
         throw new SignatureException(ex.toString());
      }
      return unpaddedSignature;
   }

   protected void initVerify(PublicKey publicKey)throws InvalidKeyException
   {
      throw new UnsupportedOperationException();
   }

   public void update(byte b)throws SignatureException
   {
      digest.update(b);
   }

   public void update(byte[] data, int off, int len)throws SignatureException
   {
      digest.update(data, off, len);
   }

   private byte[] encodeDigestInfo(byte[] digestValue, int size, String digestAlgorithm)throws Exception
   {
      /* Build and DER encode the DigestInfo structure.*/
      ASNObjectIdentifier osd = null;
      byte[] encodedAlgorithmParam = null;
      try
      {
         // DigestInfo holds the digest in an OCTET STRING and the algorithm OID with NULL
         // parameters. The DER bytes are returned as they are, and the token adds the padding.
         ASNDigestInfo asnDigest = new ASNDigestInfo();
         asnDigest.m_digest = new ASNDigest();
         asnDigest.m_digest.setBytes(digestValue);
         ASNAlgorithmIdentifier ai = buildAlgorithmIdentifier(digestAlgorithm);
         ASNDigestAlgorithmIdentifier dai = new ASNDigestAlgorithmIdentifier();
         // The generic AlgorithmIdentifier's fields are copied into the CMS digest-algorithm type
         // that ASNDigestInfo expects.
         dai.m_algorithm = ai.m_algorithm;
         dai.m_parameters = ai.m_parameters;
         asnDigest.m_digestAlgorithm = dai;
         DerCodec codec = new DerCodec();
         byte[] encoded = null;
         AsnNode node = AsnNode.fromObject(asnDigest);
         AsnNode.resetIndent();
         node.setCodec(codec);
         DataContainer buf = new DataContainer();
         node.encode(buf);
         encoded = buf.toByteArray();
         buf.close();
         return encoded;
      }
      catch(Exception e)
      {
         throw new Exception("DER encoding the DigestInfo structure failed.");
      }
   }

   private ASNAlgorithmIdentifier buildAlgorithmIdentifier(String digestAlgorithm)throws Exception
   {
      ASNObjectIdentifier oid = null;
      String OIDString = null;
      // Null from the resolver means the name has no known OID, and this becomes an exception
      // naming the input.
      OIDString = oidResolver.getDigestOid(digestAlgorithm);
      if (null == OIDString)
         throw new Exception("Digest Algorithm provided is incorrect " + "( passed String is " + digestAlgorithm + ").");
      oid = new ASNObjectIdentifier(OIDString);
      Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF", "OID " + OIDString, 365);
      ASNAlgorithmIdentifier ai = new ASNAlgorithmIdentifier();
      ai.m_algorithm = oid;
      ai.m_parameters = AsnNode.fromObject(new ASNNull());
      return ai;
   }

   public void finalize()
   {
      Logger.log("lannenor.security.csp.tellusCsp.signature", "PKCS11Signature.pj", "INF", "in Finalise of PKCS11Signature", 383);
      try
      {
         // Closes the token session when the object is finalized, ignoring any close error.
         if (session != null)
         {
            session.closeSession();
            session = null;
         }}catch(Exception e){}
   }
}
