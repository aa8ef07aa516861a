/*
 * Combines separately built sign, encryption, timestamp and, optionally, credential policies into
 * one ASNPolicy and writes its DER encoding to a file. Both createPolicy overloads validate their
 * input first, then wrap the parts in ASNPolicy, turn it into an AsnNode, attach a DerCodec,
 * encode into a DataContainer and copy that buffer to a FileOutputStream. They differ only in
 * whether a credential part can be supplied.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.DerCodec;
import lannenor.clconfig.asn.clpolicy.ASNCredentialPolicy;
import lannenor.clconfig.asn.clpolicy.ASNEncrPolicy;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNSignPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTSPolicy;
import lannenor.util.DataContainer;

public class ClPol
{

	public SignPol m_signPolObj;
	public EncrPol m_encrPolObj;
	public TSPol m_tsPolObj;
	public CrndPol m_crndPolObj;

	public ClPol()
	{
		m_signPolObj = new SignPol();
			m_encrPolObj = new EncrPol();
			m_tsPolObj = new TSPol();
			m_crndPolObj=new CrndPol();
	}
	
	/**
	 * Writes a policy without a credential part; at least one of the three parts must be non-null,
	 * and any null part stays null in ASNPolicy, so passing only a sign policy gives an ASNPolicy
	 * with just m_signingPolicy set.
	 */
	public void createPolicy
	(
		ASNSignPolicy a_signingPolicy
		, ASNEncrPolicy a_encryptionPolicy
		, ASNTSPolicy a_timestampPolicy
		, String a_outputPolicyFileName
		) throws
			BadInputException, Exception
	{
		if
		(
			a_signingPolicy == null
				&& a_encryptionPolicy == null
				&& a_timestampPolicy == null
			)
			throw new BadInputException("No policies are specified.");
		// An empty name is rejected along with null, so FileOutputStream is never asked to open
		// one.
		if
		(
			a_outputPolicyFileName == null
			|| a_outputPolicyFileName.length() <= 0
			)
			throw new BadInputException("Output file name is not specified.");	
		try
		{
			DerCodec codec = new DerCodec();
			
			ASNPolicy policy = new ASNPolicy();
			policy.m_signingPolicy = a_signingPolicy;
			policy.m_encryptionPolicy = a_encryptionPolicy;
			policy.m_timestampPolicy = a_timestampPolicy;
			
			// In every encoding path of these classes, resetIndent and setCodec are called on the
			// node before encode.
			AsnNode node = AsnNode.fromObject(policy);
			AsnNode.resetIndent();
			node.setCodec(codec);
			String encodedPolicy = null;
			DataContainer buf = new DataContainer();
			node.encode(buf);
			// The buffer is closed once encoding ends, and only then copied to the file.
			buf.close();
			encodedPolicy = null;
			FileOutputStream fos
				= new FileOutputStream(a_outputPolicyFileName);
			// The finally block closes the file even if writeTo throws; that exception still
			// reaches the caller.
			try {
				buf.writeTo(fos);
			} finally {
				fos.close();
			}
			}
		catch (Exception ex)	{			
			// Failures inside the try, such as an I/O error opening the file, are rethrown
			// unchanged; the input checks above throw before the try is entered.
			throw ex;
			}
		}
		
	/**
	 * Same steps as the three-part overload, with a credential policy as a fourth part.
	 */
	public void createPolicy
	(
		ASNSignPolicy a_signingPolicy
		, ASNEncrPolicy a_encryptionPolicy
		, ASNTSPolicy a_timestampPolicy
		, ASNCredentialPolicy a_credentialPolicy
		, String a_outputPolicyFileName
		) throws
			BadInputException, Exception
	{
		// Here a credential policy on its own is enough to pass this check, unlike in the other
		// overload.
		if
		(
			a_signingPolicy == null
				&& a_encryptionPolicy == null
				&& a_timestampPolicy == null
				&& a_credentialPolicy == null
			)
			throw new BadInputException("No policies are specified.");
		if
		(
			a_outputPolicyFileName == null
			|| a_outputPolicyFileName.length() <= 0
			)
			throw new BadInputException("Output file name is not specified.");	
		try
		{
			DerCodec codec = new DerCodec();
			
			ASNPolicy policy = new ASNPolicy();
			policy.m_signingPolicy = a_signingPolicy;
			policy.m_encryptionPolicy = a_encryptionPolicy;
			policy.m_timestampPolicy = a_timestampPolicy;
			policy.m_credentialPolicy = a_credentialPolicy;
			AsnNode node = AsnNode.fromObject(policy);
			AsnNode.resetIndent();
			node.setCodec(codec);
			String encodedPolicy = node.toString();
			DataContainer buf = new DataContainer();
			node.encode(buf);
			buf.close();
			encodedPolicy = null;
			FileOutputStream fos
				= new FileOutputStream(a_outputPolicyFileName);
			try {
				buf.writeTo(fos);
			} finally {
				fos.close();
			}
			}
		catch (Exception ex)	{			
			throw ex;
			}
		}	
		
	}
