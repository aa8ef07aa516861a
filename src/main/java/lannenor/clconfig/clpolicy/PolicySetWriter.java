/*
 * Writes several policies at once into one DER-encoded ASNPolicy file. Each writePolicies overload
 * places the given sub-policy objects, any of which may be null, into a new ASNPolicy, encodes it
 * in memory and then copies the bytes to the named file; the second overload also carries a
 * credential policy. Unlike the single-policy codecs, it neither logs nor wraps errors, and it
 * returns nothing.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.DERCodec;
import lannenor.clconfig.asn.clpolicy.ASNCredentialPolicy;
import lannenor.clconfig.asn.clpolicy.ASNEncrPolicy;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNSignPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTSPolicy;
import lannenor.util.DataContainer;

public class PolicySetWriter {

    public SignPolicy signPolicyCodec = new SignPolicy();
    public EncrPolicyCodec encrPolicyCodec = new EncrPolicyCodec();
    public TSPolicyCodec tsPolicyCodec = new TSPolicyCodec();
    public CredentialPolicy credPolicyCodec = new CredentialPolicy();

    /**
     * Writes sign, encryption and timestamp policies, and the credential member of the written
     * ASNPolicy stays null. At least one policy and a non-empty file name are required, and both
     * are checked before the file is touched.
     */
    public void writePolicies(ASNSignPolicy signPolicy, ASNEncrPolicy encrPolicy,
                              ASNTSPolicy tsPolicy, String fileName)
            throws BadInputException, Exception{
        // Check parameters
        if (signPolicy == null && encrPolicy == null && tsPolicy == null){
            throw new BadInputException("No policies are specified.");
        }
        if(fileName == null || fileName.length() <= 0){
            throw new BadInputException("Output file name is not specified.");
        }

        try{
            DERCodec ber = new DERCodec();

            //Create top level ASN structure
            ASNPolicy pPol = new ASNPolicy();
            // Arguments are stored as given, null included.
            pPol.m_signingPolicy = signPolicy;
            pPol.m_encryptionPolicy = encrPolicy;
            pPol.m_timestampPolicy = tsPolicy;

            //Encode
            AsnNode bc = AsnNode.fromObject(pPol);
            // resetIndent is static, so it acts on state shared by all AsnNode use rather than on
            // bc alone.
            AsnNode.resetIndent();
            bc.setCodec(ber);

            //Save to memory
            DataContainer dc = null;
            dc = new DataContainer();
            bc.encode(dc);
            dc.close();

            //Save to file
            FileOutputStream fos = new FileOutputStream(fileName);
            // Opening the stream creates or truncates the file, so a failed write can leave it
            // partial; the finally only makes sure the stream is closed.
            try {
                dc.writeTo(fos);
            } finally {
                fos.close();
            }

            fos = null;
            dc = null;
            bc = null;
        }
        catch (Exception e){
            // Rethrows unchanged, so callers see the encoder's or file system's own exception
            // rather than a policy exception.
            throw e;
        }
    }

    /**
     * Same as the three-policy overload, but also stores credPolicy and accepts a credential
     * policy alone as enough input.
     */
    public void writePolicies(ASNSignPolicy signPolicy, ASNEncrPolicy encrPolicy,
                              ASNTSPolicy tsPolicy, ASNCredentialPolicy credPolicy, String fileName)
            throws BadInputException, Exception{

        if (signPolicy == null && encrPolicy == null && tsPolicy == null && credPolicy == null){
            throw new BadInputException("No policies are specified.");
        }
        if(fileName == null || fileName.length() <= 0){
            throw new BadInputException("Output file name is not specified.");
        }

        try {
            DERCodec ber = new DERCodec();

            ASNPolicy pPol = new ASNPolicy();
            pPol.m_signingPolicy = signPolicy;
            pPol.m_encryptionPolicy = encrPolicy;
            pPol.m_timestampPolicy = tsPolicy;
            pPol.m_credentialPolicy = credPolicy;

            AsnNode bc = AsnNode.fromObject(pPol);
            // Static call, which touches AsnNode state shared beyond this encode.
            AsnNode.resetIndent();
            bc.setCodec(ber);
            bc.toString();
            DataContainer dc = null;
            dc = new DataContainer();
            bc.encode(dc);
            dc.close();

            FileOutputStream fos = new FileOutputStream(fileName);
            try {
                dc.writeTo(fos);
            } finally {
                fos.close();
            }

            fos = null;
            dc = null;
            bc = null;
        } catch (Exception e) {
            throw e;
        }
    }
}
