package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNSignPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTrustedRootList;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
 * This contains methods for encoding and decoding of a signing policy.
 */

public class SignPolicy {

	/**
	 * This is the hash algorithm to be used.
	 */
	private String hashAlgorithm = null;

	/**
	 * This is the provider name to be used while doing sign and verify.
	 */
	private String providerName = null;

	/**
	 * Whether validation is done before signing.
	 */
	private boolean validationBeforeSigning = false;

	/**
	 * Check if the signer certificate has been revoked
	 */
	private boolean doRevocationChecking = false;

	/**
	 * Ignore validation results
	 */
	private boolean ignoreValidationResult = false;

	/**
	 * This is used to store the distinguished names of trusted certificate
	 * authorities.
	 */
	private String[] trustedRoots = null;

	/**
	 * This function encodes the input signing policy parameters into a Signing
	 * policy file.
	 * 
	 * @param hashAlgorithm
	 *            This is the hash algorithm to be used.
	 * 
	 * @param providerName
	 *            This is the provider name to be used while doing sign and
	 *            verify.
	 * 
	 * @param validationBeforeSigning
	 *            Whether validation is done before signing.
	 * 
	 * @param doRevocationChecking
	 *            Check if the signer certificate has been revoked
	 * 
	 * @param ignoreValidationResult
	 *            Ignore validation results
	 * 
	 * @param trustedRoots
	 *            This is used to store the distinguished names of trusted
	 *            certificate authorities.
	 * 
	 * @param signingPolicyFileName
	 *            This is file name where the encoded ASN objects are stored.
	 * 
	 * @throws BadInputException
	 * @throws SignPolException
	 */
	public static ASNSignPolicy encodeSignPolicy(String hashAlgorithm,
			String providerName, boolean validationBeforeSigning,
			boolean doRevocationChecking, boolean ignoreValidationResult,
			String[] trustedRoots, String signingPolicyFileName)
			throws BadInputException, SignPolException {

		// Only the hash algorithm is required; a null provider name or null trusted roots are
		// still accepted.
		if (hashAlgorithm == null) {
			throw new BadInputException("Incorrect hash algorithm specified.");
		}

		try {
			ASNSignPolicy signPolicy = new ASNSignPolicy();

			if (hashAlgorithm != null)
				signPolicy.m_hashAlgo = new PrintableString(hashAlgorithm);
			else
				signPolicy.m_hashAlgo = null;

			if (providerName != null)
				signPolicy.m_providerName = new PrintableString(providerName);
			else
				signPolicy.m_providerName = null;

			signPolicy.m_validationBeforeSigning = new ASNBoolean(
					validationBeforeSigning);
			signPolicy.m_doRevocationChecking = new ASNBoolean(
					doRevocationChecking);
			signPolicy.m_ignoreValidationResult = new ASNBoolean(
					ignoreValidationResult);
			signPolicy.m_trustedRootDN = new ASNTrustedRootList();
			if (trustedRoots != null) {
				signPolicy.m_trustedRootDN.m_val = new IA5String[trustedRoots.length];
				for (int i = 0; i < trustedRoots.length; i++) {
					signPolicy.m_trustedRootDN.m_val[i] = new IA5String(
							trustedRoots[i]);
				}
			} else {
				Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "INF",
						"not got trusted certs", 103);
				signPolicy.m_trustedRootDN = null;
			}

			// With a non-empty file name the DER-encoded policy is written to that file and null
			// is returned. With a null or empty name nothing is written and the ASN object itself
			// is returned.
			if (signingPolicyFileName != null) {
				if (signingPolicyFileName.length() > 0) {
					DERCodec codec = new DERCodec();

					// The file holds a whole ASNPolicy in which only the signing part is filled
					// in, so it carries no encryption policy.
					ASNPolicy policy = new ASNPolicy();
					policy.m_signingPolicy = signPolicy;
					policy.m_encryptionPolicy = null;

					AsnNode asnCodec = AsnNode.fromObject(policy);
					AsnNode.resetIndent();
					asnCodec.setCodec(codec);

					DataContainer dataContainer = null;
					dataContainer = new DataContainer();
					asnCodec.encode(dataContainer);
					dataContainer.close();

					FileOutputStream fileOutputStream = null;
					fileOutputStream = new FileOutputStream(
							signingPolicyFileName);
					try {
						dataContainer.writeTo(fileOutputStream);
					} finally {
						fileOutputStream.close();
					}
					fileOutputStream = null;

					return null;
				} else {
					return signPolicy;
				}
			} else {
				return signPolicy;
			}

		} catch (Exception e) {
			// Every failure, including file errors, is logged and turned into a SignPolException
			// that carries only a fixed message.
			Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "ERR",
					"exception : " + e.getMessage(), 138);
			throw new SignPolException("Cannot encode signing policy.");
		}

	}

	/**
	 * This loads the input signing policy file into the program.
	 * 
	 * @param signingPolicyFileName
	 *            This is the signing policy file that needs to be read. Should
	 *            be set to null, if you are supplying the signing policy as a
	 *            byte stream.
	 * 
	 * @param signingPolicy
	 *            This is a byte stream of the signing policy. Should be set to
	 *            null if you are supplying a file name.
	 * 
	 * @throws BadInputException
	 * @throws SignPolException
	 */
	public void load(String signingPolicyFileName, byte[] signingPolicy)
			throws BadInputException, SignPolException, PolNotSetException {

		// At least one source must be given. If both are given, the byte array is used and the
		// file name is only checked.
		if ((signingPolicyFileName == null) && (signingPolicy == null)) {
			throw new BadInputException("Policy not specified.");
		}

		if (signingPolicyFileName != null) {
			// An empty file name is rejected even when a byte array is also supplied.
			if (signingPolicyFileName.length() <= 0) {
				throw new BadInputException(
						"Incorrect Policy file name specified.");
			}
		}

		try {
			DataContainer dataContainer = null;

			if (signingPolicy != null) {
				dataContainer = new DataContainer(signingPolicy,
						signingPolicy.length);
			} else {

				ManagedFile managedFile = new ManagedFile(
						signingPolicyFileName, false);
				dataContainer = new DataContainer(managedFile);

			}

			ASNPolicy policy = new ASNPolicy();
			try {
				AsnNode.decode(CodecRegistry.derCodec,
						dataContainer).decodeInto(policy);
			} finally {
				dataContainer.close();
			}
			dataContainer = null;

			// A policy file may lack the signing part. This is reported as PolNotSetException,
			// which is rethrown unwrapped below so callers can tell "not set" from "unreadable".
			if (policy.m_signingPolicy == null) {
				throw new PolNotSetException("Signing policy is not set");
			}
			if (policy.m_signingPolicy.m_hashAlgo != null) {
				hashAlgorithm = policy.m_signingPolicy.m_hashAlgo.getString();
			} else
				hashAlgorithm = null;

			if (policy.m_signingPolicy.m_providerName != null) {
				providerName = policy.m_signingPolicy.m_providerName.getString();
			} else
				providerName = null;

			// These three flags are read without a null check, so a policy missing one of them
			// ends up as a SignPolException.
			validationBeforeSigning = policy.m_signingPolicy.m_validationBeforeSigning.m_val;
			doRevocationChecking = policy.m_signingPolicy.m_doRevocationChecking.m_val;
			ignoreValidationResult = policy.m_signingPolicy.m_ignoreValidationResult.m_val;

			if (policy.m_signingPolicy.m_trustedRootDN != null) {
				trustedRoots = new String[policy.m_signingPolicy.m_trustedRootDN.m_val.length];
				for (int i = 0; i < policy.m_signingPolicy.m_trustedRootDN.m_val.length; i++) {
					trustedRoots[i] = new String(
							policy.m_signingPolicy.m_trustedRootDN.m_val[i]
									.getString());
				}
			} else {
				trustedRoots = null;
			}

		} catch (PolNotSetException e) {
			throw e;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "SignPol.pj", "ERR",
					"exception : " + e.getMessage(), 209);
			throw new SignPolException("Cannot decode signing policy.");
		}

	}

	/**
	 * This returns the hash algorithm to be used.
	 * 
	 * @return the hash algorithm to be used.
	 */
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}

	/**
	 * @return This is the provider name to be used while doing sign and verify.
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * This returns the validation before signing flag.
	 * 
	 * @return true/false.
	 */
	public boolean isValidationBeforeSigning() {
		return validationBeforeSigning;
	}

	/**
	 * This returns the revocation checking flag.
	 * 
	 * @return true/false.
	 */
	public boolean isDoRevocationChecking() {
		return doRevocationChecking;
	}

	/**
	 * @return Ignore validation results
	 */
	public boolean isIgnoreValidationResult() {
		return ignoreValidationResult;
	}

	/**
	 * This returns the list of trusted tree roots.
	 * 
	 * @return Array of strings of trusted tree roots.
	 */
	public String[] getTrustedRoots() {
		// The field itself is returned, so changes made to the array show up in this object. It
		// stays null until a load finds trusted roots.
		return trustedRoots;
	}

}
