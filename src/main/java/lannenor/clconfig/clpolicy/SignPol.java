package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNSignPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTrustedRootList;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
 * Class encapsulating the functionality of creating and reading the signing
 * policy.
 */
public class SignPol {

	/**
	 * These fields are filled only by readPolicy. Until it succeeds, the getters return these
	 * defaults: null strings and false flags.
	 */
	private String m_algorithm = null; // hash algorithm
	private String m_provider = null; // provider name
	private boolean m_validate = false; // validation before signing status
	private boolean m_doRevocationChecking = false; // doRevocationChecking
	private boolean m_ignoreValidation = false; // ignore validation result
	private String[] m_trustedDNs = null; // trusted CA certs

	/**
	 * Store the given signing policy in a DER format.
	 *
	 * @param hashAlgorithm
	 *            must not be null.
	 * @param providerName
	 *            provider name. To leave this parameter blank, specify null.
	 * @param validationBeforeSigning
	 *            is validation before signing requested.
	 * @param doRevocationChecking
	 *            is revocation checking recuest.
	 * @param ignoreValidationResult
	 *            should the failed validation be ignored.
	 * @param trustedRootDNs
	 *            names of the trusted Root CAs.
	 * @param outputFile
	 *            output file name. Id no file name is specified, the result
	 *            structure is returned as an object.
	 * @throws BadInputException
	 *             if incorrect parameters are specified.
	 * @throws SignPolException
	 *             if unknown exception occurs.
	 */
	public static ASNSignPolicy createPolicy(final String hashAlgorithm,
			final String providerName, final boolean validationBeforeSigning,
			final boolean doRevocationChecking,
			final boolean ignoreValidationResult,
			final String[] trustedRootDNs, final String outputFile)
			throws BadInputException, SignPolException {
		// Check the input correctness
		if (hashAlgorithm == null)
			throw new BadInputException("Incorrect hash algorithm specified.");
		// Any failure while building, encoding or writing is logged and rethrown as
		// SignPolException without the original exception attached. BadInputException can only
		// come from the check above.
		try {
			// create and encode the policy
			ASNSignPolicy policy = new ASNSignPolicy();
			// set the hash algorithm
			if (hashAlgorithm != null)
				policy.m_hashAlgo = new PrintableString(hashAlgorithm);
			else
				policy.m_hashAlgo = null;
			// set the provider name
			if (providerName != null)
				policy.m_providerName = new PrintableString(providerName);
			else
				policy.m_providerName = null;
			// set other data
			policy.m_validationBeforeSigning = new ASNBoolean(
					validationBeforeSigning);
			policy.m_doRevocationChecking = new ASNBoolean(doRevocationChecking);
			policy.m_ignoreValidationResult = new ASNBoolean(
					ignoreValidationResult);

			// add trusted CAs
			policy.m_trustedRootDN = new ASNTrustedRootList();
			if (trustedRootDNs != null) {
				policy.m_trustedRootDN.m_val = new IA5String[trustedRootDNs.length];
				for (int i = 0; i < trustedRootDNs.length; i++)
					policy.m_trustedRootDN.m_val[i] = new IA5String(
							trustedRootDNs[i]);
			} else {
				// With no trusted roots, the encoded policy carries no trusted DN list, so
				// readPolicy leaves getTrustedRootDNs unchanged, which is null on a fresh object.
				Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "INF",
						"not got trusted certs", 103);
				policy.m_trustedRootDN = null;
			}
			// if output file name was specified -- save encoded form, else
			// return the object
			if (outputFile != null && outputFile.length() > 0) {
				// create DER codec
				DerCodec codec = new DerCodec();
				// create general ASN object
				ASNPolicy genPolicy = new ASNPolicy();
				// The file holds the general ASNPolicy wrapper with only the signing part set.
				// readPolicy expects this wrapper and throws PolNotSetException when the signing
				// part is absent.
				genPolicy.m_signingPolicy = policy;
				genPolicy.m_encryptionPolicy = null;
				AsnNode policyEnc = AsnNode.fromObject(genPolicy);
				AsnNode.resetIndent();
				policyEnc.setCodec(codec);
				DataContainer buff = null;
				buff = new DataContainer();
				policyEnc.encode(buff);
				// complete the buffer before writing it out
				buff.close();
				Object rawPolicy = null;
				FileOutputStream outStream = null;
				// An existing file with this name is overwritten.
				outStream = new FileOutputStream(outputFile);
				try {
					buff.writeTo(outStream);
				} finally {
					outStream.close();
				}
			} else
				return policy;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "ERR",
					"exception : " + e.getMessage(), 138);
			throw new SignPolException("Cannot encode signing policy.");
		}
		// Reached only after writing a file. With an output file the caller gets null; without one
		// it gets the built policy object.
		return null;
	}

	/**
	 * Read the signing policy either from DER encoded form or file.
	 *
	 * @param inPolicy
	 *            input DER encoded policy. If this parameter is null, policy is
	 *            read from input file.
	 * @param fileName
	 *            input policy file.
	 * @throws BadInputException
	 *             if incorrect file name is specified.
	 * @throws SignPolException
	 *             if unknown exception occurs.
	 */
	public void readPolicy(final String fileName, byte[] inPolicy)
			throws BadInputException, SignPolException, PolNotSetException {
		// check the input
		if (fileName == null && inPolicy == null)
			throw new BadInputException("Policy not specified.");
		// An empty file name is rejected even when inPolicy is also given, because this check
		// ignores inPolicy.
		if (fileName != null && fileName.length() <= 0)
			throw new BadInputException(
					"Incorrect Policy file name specified.");

		// When both are given, inPolicy wins and the file is not read.
		try {
			DataContainer buff = null;
			// if DER encoded policy is given...
			if (inPolicy != null) {
				// wrap the encoded policy in a buffer
				buff = new DataContainer(inPolicy, inPolicy.length);
			} else {
				// try to read the file
				final ManagedFile fc = new ManagedFile(fileName, false);
				buff = new DataContainer(fc);
			}
			// read the policy
			final ASNPolicy genPolicy = new ASNPolicy();
			try {
				AsnNode policy = AsnNode.decode(CodecRegistry.derCodec, buff);
				policy.decodeInto(genPolicy);
			} finally {
				buff.close();
			}
			final ASNSignPolicy signPolicy;
			if (genPolicy.m_signingPolicy != null)
				signPolicy = genPolicy.m_signingPolicy;
			else
				throw new PolNotSetException("Signing policy is not set");
			// Hash algorithm and provider are optional in the encoding. An absent field makes its
			// getter return null.
			if (signPolicy.m_hashAlgo != null)
				m_algorithm = signPolicy.m_hashAlgo.getString();
			else
				m_algorithm = null;
			if (signPolicy.m_providerName != null)
				m_provider = signPolicy.m_providerName.getString();
			else
				m_provider = null;
			// The three flags are read without null checks, so the encoded policy must contain
			// them. A missing one ends in SignPolException through the generic catch.
			m_validate = signPolicy.m_validationBeforeSigning.m_val;
			m_doRevocationChecking = signPolicy.m_doRevocationChecking.m_val;
			m_ignoreValidation = signPolicy.m_ignoreValidationResult.m_val;
			// Without a trusted root list, m_trustedDNs is null.
			if (signPolicy.m_trustedRootDN != null) {
				m_trustedDNs = new String[signPolicy.m_trustedRootDN.m_val.length];
				for (int i = 0; i < signPolicy.m_trustedRootDN.m_val.length; i++)
					m_trustedDNs[i] = new String(
							signPolicy.m_trustedRootDN.m_val[i].getString());
			} else
				m_trustedDNs = null;
		} catch (PolNotSetException e) {
			// Rethrown unchanged so callers can tell a policy without a signing part from one that
			// failed to decode. Without this the generic catch below would wrap it.
			throw e;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "ERR",
					"exception : " + e.getMessage(), 209);
			throw new SignPolException("Cannot decode signing policy.");
		}
	}

	/**
	 * Get the algorithm.
	 *
	 * @return algorithm.
	 */
	public String getAlgorithm() {
		return m_algorithm;
	}

	/**
	 * Get the provider.
	 *
	 * @return provider.
	 */
	public String getProvider() {
		return m_provider;
	}

	/**
	 * Get the validation status.
	 *
	 * @return true if validation before signing is requested.
	 */
	public boolean getValidationStatus() {
		return m_validate;
	}

	/**
	 * Is revocation checking requested.
	 *
	 * @return true if revocation checking is requested.
	 */
	public boolean isRevocationAllowed() {
		return m_doRevocationChecking;
	}

	/**
	 * Should the signing be done even if the validation fails.
	 *
	 * @return true if signing can be done even if the validation is not
	 *         successful.
	 */
	public boolean getIgnoreValidationStatus() {
		return m_ignoreValidation;
	}

	/**
	 * Get trusted Root DNs.
	 *
	 * @return array containing the trusted DNs or null.
	 */
	public String[] getTrustedRootDNs() {
		// Returns the internal array itself, so changes made by the caller change this object's
		// state.
		return m_trustedDNs;
	}

}
