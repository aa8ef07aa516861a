/*
 * Converts between an encryption policy (algorithm, provider, key length) and its DER form inside
 * a top-level ASNPolicy. The static encode builds an ASNEncrPolicy from plain values and either
 * returns it or writes it as the sole member of a policy file. load decodes a file or buffer into
 * instance fields that the getters then return. Algorithm names and OIDs are mapped through a
 * shared static Pkcs7Utils: encode turns an OID into a name, and getEncrAlgoOid turns the stored
 * name back into an OID.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.clconfig.asn.clpolicy.ASNEncrPolicy;
import lannenor.clconfig.asn.clpolicy.ASNKeyLength;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

public class EncrPolicyCodec {

    /**
     * Holds the algorithm name as stored in the policy, not an OID; getEncrAlgoOid converts it on
     * each call.
     */
    private String encrAlgoName = null;
    private String providerName = null;
    /**
     * Stays 0 until a load finds a key length, and a later load without one keeps the earlier
     * value.
     */
    private int keyLength = 0;

    // Build encryption policy; save it to file if a file name is given, else return it
    public static ASNEncrPolicy encode(String encrAlgoOid, String providerName, int keyLength, String fileName) throws EncrPolException {

      // Any failure inside, including the OID lookup and file I/O, is logged and replaced by an
      // EncrPolException with a fixed message; the original exception is not attached.
      try
      {
        //Create Encrypt policy
        String oid = algoMapper.getAlgorithmName(encrAlgoOid);

        ASNEncrPolicy pEncrPol = new ASNEncrPolicy();

        //Set encryption algorithm name
        if (oid != null)
          pEncrPol.m_encrAlgo = new PrintableString(oid);
        else
          pEncrPol.m_encrAlgo = null;

        //Set provider name
        if (providerName != null)
          pEncrPol.m_providerName = new PrintableString(providerName);
        else
          pEncrPol.m_providerName = null;


        //Set key length
        if (keyLength != 0)
        {
          // Zero means no key length: keyLength 0 leaves m_keyLength null, while 128 writes an
          // ASNKeyLength whose m_val is 128.
          pEncrPol.m_keyLength = new ASNKeyLength();
          pEncrPol.m_keyLength.m_val = keyLength;
        }
        else
          pEncrPol.m_keyLength = null;

        // Without a file name the bare ASNEncrPolicy is returned; with one, the file is written
        // and null is returned, so callers must tell the two modes apart.
        if (fileName == null || fileName.length() <= 0)
          return pEncrPol;

        //Encode
        DERCodec ber = new DERCodec();
        // Only the encryption member is filled and the other members of the new ASNPolicy stay
        // null, so the written file holds no other policy.
        ASNPolicy pPol = new ASNPolicy();

        pPol.m_encryptionPolicy = pEncrPol;
        pPol.m_signingPolicy = null;

        //Encode
        AsnNode bc = AsnNode.fromObject(pPol); //Encryption policy
        // resetIndent is static, so it acts on state shared by all AsnNode use, not just on bc.
        AsnNode.resetIndent();
        bc.setCodec(ber);

        //Save to memory (dc)
        DataContainer dc = null;
        dc = new DataContainer();
        bc.encode(dc);
        dc.close();

        bc = null;

        //Save to file
        FileOutputStream fos = new FileOutputStream(fileName);
        // The stream is closed even if writeTo fails; the FileOutputStream constructor has already
        // created or truncated the file, so a failure can leave it partial or empty.
        try {
          dc.writeTo(fos);
        } finally {
          fos.close();
        }
        fos = null;

        return null;
      }
      catch (Exception e)
      {
        Logger.log("lannenor.clconfig.clpolicy", "EncrPol.pj", "ERR", "exception " + e.getMessage(), 117);
        //Return exception
        throw new EncrPolException("Cannot encode encryption policy.");
      }
    }

    // Decode encryption policy from file or buffer
    public void load(String fileName, byte [] buffer) throws BadInputException, EncrPolException, PolNotSetException {
      // Both inputs null is rejected; when both are given, the buffer is used and the file is
      // ignored.
      if (fileName == null && buffer == null)
        throw new BadInputException("Policy not specified.");
      // This check runs even when a buffer is supplied, so an empty file name fails regardless of
      // the buffer; both checks sit outside the try and are never wrapped.
      if (fileName != null && fileName.length() <= 0)
        throw new BadInputException("Incorrect Policy file name specified.");

      DataContainer dc = null;
      try {

        //Read ASN struct from file/buffer
        if (buffer != null)
          dc = new DataContainer(buffer, buffer.length);
        else
        {
          //Read ASN struct from file
          ManagedFile mf = new ManagedFile(fileName, false);
          dc = new DataContainer(mf);
        }

        //Decode policy
        ASNPolicy pPol = new ASNPolicy();

        // The whole ASNPolicy is decoded, so the input must be a full policy set from which the
        // encryption member is then picked out.
        AsnNode bc = AsnNode.decode(CodecRegistry.derCodec, dc);
        bc.decodeInto(pPol);
        dc.close();

        //Get encryption policy
        ASNEncrPolicy pEncrPol = pPol.m_encryptionPolicy;
        // A policy set without an encryption member raises PolNotSetException, which the first
        // catch passes on unchanged.
        if (pEncrPol == null)
          throw new PolNotSetException("Encryption policy is not set");

        //Set encrypt. algo
        if (pEncrPol.m_encrAlgo!=null)
          encrAlgoName = pEncrPol.m_encrAlgo.getString();
        else
          encrAlgoName = null;

        //Set provider name
        if (pEncrPol.m_providerName!=null)
          providerName = pEncrPol.m_providerName.getString();
        else
          providerName = null;

        //Set key length
        if (pEncrPol.m_keyLength!=null)
          keyLength = pEncrPol.m_keyLength.m_val;
      } catch (PolNotSetException ex) {
        // Listed before the generic catch so this exception reaches the caller as is instead of
        // becoming EncrPolException.
        throw ex;
      } catch (Exception e) {
      // On failure the container is closed if it was opened, and any error from closing is dropped
      // so that the decode error is the one reported.
      try {
        if (dc != null)
          dc.close();
      } catch (Exception ce) {
      }
      Logger.log("lannenor.clconfig.clpolicy", "EncrPol.pj", "ERR", "exception " + e.getMessage(), 184);
      //Return exception
      throw new EncrPolException("Cannot decode encryption policy.");
    }

    // Reached only after a successful decode, by which point the container has already been
    // closed.
    dc = null;
    }

    /**
     * Each new instance replaces the static algoMapper with a fresh Pkcs7Utils, which the static
     * encode also uses.
     */
    public EncrPolicyCodec() {
      algoMapper = new Pkcs7Utils();
    }

    /**
     * Maps the stored algorithm name back to an OID on each call; before any load the name is
     * null.
     */
    public String getEncrAlgoOid()  {
        return algoMapper.getAlgorithmOid(encrAlgoName);
    }

    public String getProviderName() {
        return providerName;
    }

    public int getKeyLength(){
        return keyLength;
    }

    /**
     * Shared by the static encode and by every instance, and set when the class loads, so encode
     * can run before any instance exists.
     */
    private static Pkcs7Utils algoMapper = new Pkcs7Utils();
}
