/*
 * Builds and reads the encryption policy, made of an algorithm, a provider and a key length. The
 * static createPolicy turns the algorithm name into an OID through the shared Pkcs7Utils, fills an
 * ASNEncrPolicy and either returns it or DER-encodes it inside an ASNPolicy into a file and
 * returns null. readPolicy decodes an ASNPolicy from bytes or a file and copies the encryption
 * part into the instance fields, and getAlgorithm turns the stored OID back into a name with the
 * same converter.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.clconfig.asn.clpolicy.ASNEncrPolicy;
import lannenor.clconfig.asn.clpolicy.ASNKeyLength;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

public class EncrPol
{

	/**
	 * Holds the OID string read from the policy, not the algorithm name; getAlgorithm does the
	 * translation.
	 */
	private String algorithm;
	private String provider;
	/**
	 * Zero means no key length has been read.
	 */
	private int keyLength;
	/**
	 * The static createPolicy uses this converter. Each new EncrPol replaces the shared instance.
	 */
	private static Pkcs7Utils algorithmConverter = new Pkcs7Utils();
	
	public EncrPol()
	{
		algorithm = null;
		provider = null;
		keyLength = 0;	
		algorithmConverter = new Pkcs7Utils();
		}

	/**
	 * Every property is optional: a null OID from the converter, a null provider or a key length
	 * of zero leaves that field null, so an ASNEncrPolicy can be built with no properties set at
	 * all.
	 */
	public static ASNEncrPolicy createPolicy
	(
		String a_algorithm
		, String a_provider
		, int a_keyLen
		, String a_outputPolicyFileName
		) throws
			EncrPolException
	{
		try
		{
			String algorithmOid = algorithmConverter.getAlgorithmOid(a_algorithm);
			ASNEncrPolicy encPol = new ASNEncrPolicy();			
			if(algorithmOid != null){
				encPol.m_encrAlgo = new PrintableString(algorithmOid);
			}else{
				encPol.m_encrAlgo = null;
			}
						
			if(a_provider != null){
				encPol.m_providerName = new PrintableString(a_provider);
			}else{
				encPol.m_providerName = null;
			}
			
			// Zero doubles as "no key length", so a length of 0 cannot be stored, while any other
			// value, negative included, is kept.
			if(a_keyLen != 0){
				encPol.m_keyLength = new ASNKeyLength();
				encPol.m_keyLength.m_val = a_keyLen;
			}else{
				encPol.m_keyLength = null;
			}
			
			// With a null or empty name the policy object is returned; otherwise it is written to
			// the file and null is returned.
			if
			(
				a_outputPolicyFileName != null
				&& a_outputPolicyFileName.length() > 0
				)
			{
				DerCodec codec = new DerCodec();
				ASNPolicy policy = new ASNPolicy();
				policy.m_encryptionPolicy = encPol;
				// Only the encryption part is filled; every other part of ASNPolicy is left null.
				policy.m_signingPolicy = null;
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
					return null;
				}
			else
			{
				return encPol;
				}
			}
		catch (Exception ex)
		{
			// Any failure, including one raised by the converter, is logged and reported as
			// EncrPolException with a fixed message and no attached cause.
			Logger.log
				(
					"lannenor.clconfig.clpolicy", "EncrPol.pj", "ERR",
					"exception " + ex.getMessage(), 117
					);
				
			throw new EncrPolException
				("Cannot encode encryption policy.");
			}
		}


	/**
	 * When both bytes and a file name are given, the bytes are decoded, yet a non-null empty name
	 * still fails the name check with BadInputException.
	 */
	public void readPolicy
		(
			String a_PolicyFileName
			, byte[] a_policyBytes
			) throws
			BadInputException,
			EncrPolException,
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
				buf.close();
			}
	        // A file holding only a credential policy decodes without error but fails here with
	        // PolNotSetException.
	        ASNEncrPolicy encPol=policy.m_encryptionPolicy;
			if( encPol == null )
			{
				throw new PolNotSetException("Encryption policy is not set");
			}
			if(encPol.m_encrAlgo!=null)
			{
				this.algorithm=encPol.m_encrAlgo.getString();
			}
			else
			{
				this.algorithm=null;
			}
			if(encPol.m_providerName!=null)
				this.provider = encPol.m_providerName.getString();
			else
				this.provider = null;
			// With no key length in the policy the previous value is kept, so a second read can
			// still report the length from an earlier one.
			if(encPol.m_keyLength!=null)
				this.keyLength=encPol.m_keyLength.m_val;
			return;
	}
	catch (PolNotSetException ex){
		// Rethrown unchanged so the generic handler below does not turn it into EncrPolException.
		throw ex;
	} 
	catch(Exception ex)
		{
		Logger.log
			(
				"lannenor.clconfig.clpolicy", "EncrPol.pj", "ERR",
				"exception " + ex.getMessage(), 184
				);
			
		throw new EncrPolException
			("Cannot decode encryption policy.");
		}
	}

	public String getAlgorithm()
	{
		// Translates the stored OID back to a name with the shared converter; before any
		// successful read that OID is null.
		return algorithmConverter.getAlgorithmName(algorithm);
		}

	public String getProvider()
	{
		return provider;
		}

	public int getKeyLength()
	{
		return keyLength;
		}

	}
