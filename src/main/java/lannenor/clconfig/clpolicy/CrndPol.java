/*
 * Builds and reads the credential policy, made of a server URL and an enforcement flag. The static
 * createPolicy either returns the ASNCredentialPolicy or, given a file name, DER-encodes it inside
 * an ASNPolicy, writes the file and returns null. readPolicy decodes an ASNPolicy from bytes or a
 * file and copies its credential part into this object's fields, which the getters return.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.clconfig.asn.clpolicy.ASNCredentialPolicy;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

public class CrndPol
{

	/**
	 * Set only by readPolicy; the static createPolicy never touches these instance fields.
	 */
	private String serverUrl;
	private boolean enforcePolicy;

	public CrndPol()
	{
		serverUrl=null;
		enforcePolicy=false;
	}
	
	/**
	 * The server URL is required, and the enforcement flag is always set, so the policy built here
	 * holds both fields.
	 */
	public static ASNCredentialPolicy createPolicy
	(
		String a_serverURL
		,boolean a_enforcePolicy
		, String a_outputPolicyFileName
		) throws
			BadInputException, CredentialPolException
	{
		
		if(a_serverURL==null){
			throw new BadInputException("Incorrect hash algorithm specified.");
		}
		try
		{
			ASNCredentialPolicy credPol=new ASNCredentialPolicy();
			if(a_serverURL!=null){
				Logger.log("lannenor.clconfig.clpolicy", "CrndPol.pj", 
						"INF","ServerUrl to connect E-Mark Server"+a_serverURL, 71);
				credPol.m_eMarkServerUrl=new PrintableString(a_serverURL);
			}else{
				credPol.m_eMarkServerUrl=null;
			}			
			credPol.m_enforcePolicy=new ASNBoolean(a_enforcePolicy);
			
			// A null or empty file name selects the in-memory result instead of writing a file.
			if
			(
				a_outputPolicyFileName != null
				&& a_outputPolicyFileName.length() > 0
				)
			{
				DerCodec codec = new DerCodec();
				ASNPolicy policy = new ASNPolicy();
				policy.m_credentialPolicy = credPol;
				AsnNode node = AsnNode.fromObject(policy);
				AsnNode.resetIndent();
				node.setCodec(codec);
				String encodedPolicy = null;
				DataContainer buf = new DataContainer();
				node.encode(buf);
				buf.close();
				encodedPolicy = null;
				FileOutputStream fos
					= new FileOutputStream(a_outputPolicyFileName);
				try
				{
					buf.writeTo(fos);
				}
				finally
				{
					fos.close();
				}
					// Callers that pass a file name get null back, not the policy that was
					// written.
					return null;
				}
			else
			{
				return credPol;
				}
			}
		catch (Exception ex)
		{
			// Every failure in encoding or file I/O is logged with its message and replaced by
			// CredentialPolException; the BadInputException for a null URL is thrown before the
			// try and so is not converted.
			Logger.log
				(
					"lannenor.clconfig.clpolicy", "CrndPol.pj", "ERR",
					"exception : " + ex.getMessage(), 110
					);
				
			throw new CredentialPolException
				("Cannot encode credential policy.");
			}
		}
		
	
	/**
	 * Bytes take precedence over the file name when both are given, but a non-null name is still
	 * checked: bytes plus an empty name throws BadInputException.
	 */
	public void readPolicy
		(
			String a_PolicyFileName
			, byte[] a_policyBytes
			) throws
			BadInputException,
			CredentialPolException,
			PolNotSetException
	{
		if
			(
				a_PolicyFileName == null
				&& a_policyBytes == null
				)
			throw new BadInputException("Policy not specified.");

		if
			(
				a_PolicyFileName != null
				&& a_PolicyFileName.length() <= 0
				)
			throw new BadInputException("Incorrect Policy file name specified.");
		try
		{
			DataContainer buf = null;
			if (a_policyBytes != null)
				buf = new DataContainer
					(a_policyBytes, a_policyBytes.length);
			else
			{
				ManagedFile container = 
					new ManagedFile
						(a_PolicyFileName, false);
				buf = new DataContainer(container);
				}
			ASNPolicy policy = new ASNPolicy();
			try
			{
				AsnNode node = AsnNode.decode(CodecRegistry.derCodec, buf);
				node.decodeInto(policy);
			}
			finally
			{
				// The buffer is closed whether decoding succeeds or fails.
				buf.close();
			}
			// A policy without a credential part, such as one written by EncrPol.createPolicy, is
			// reported as PolNotSetException.
			if(policy.m_credentialPolicy==null){
				throw new PolNotSetException("Credential policy is not set");
			}
			if(policy.m_credentialPolicy.m_eMarkServerUrl!=null)
					this.serverUrl=policy.m_credentialPolicy.m_eMarkServerUrl.getString();
			else
				this.serverUrl=null;
			// serverUrl is already assigned here, so if the decoded flag is missing and this
			// dereference fails, the new URL stays while the generic handler throws
			// CredentialPolException.
			this.enforcePolicy=policy.m_credentialPolicy.m_enforcePolicy.m_val;
			return;
			}
		catch (PolNotSetException ex){
			// Rethrown as is so the generic handler below does not turn it into
			// CredentialPolException.
			throw ex;
		}
		catch(Exception ex)
		{
			Logger.log
				(
					"lannenor.clconfig.clpolicy", "CrndPol.pj", "ERR",
					"exception : " + ex.getMessage(), 166
					);
				
			throw new CredentialPolException
				("Cannot decode Credential Policy .");
			}
		}
	


	/**
	 * Null until readPolicy succeeds, and also when the decoded policy carries no URL.
	 */
	public String getServerUrl()
	{
		return serverUrl;
		}

	/**
	 * False until a successful readPolicy sets it from the decoded flag.
	 */
	public boolean getEnforcePolicy()
	{
		return enforcePolicy;
		}

	}
