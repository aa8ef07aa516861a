package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.clconfig.asn.clpolicy.ASNCredentialPolicy;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
 * This contains methods for encoding and decoding of a credential policy.
 */

public class CredentialPolicy {

	/**
	 * URL of the E-Mark server.
	 */
	private String eMarkServerUrl = null;

	/**
	 * This flag indicates whether credential policy should be enforced.
	 */
	private boolean enforcePolicy = false;

	/**
	 * This function encodes the input credential policy parameters into a
	 * credential policy file.
	 * 
	 * @param eMarkServerUrl
	 *            URL of the E-Mark server.
	 * 
	 * @param enforcePolicy
	 *            This flag indicates whether credential policy should be
	 *            enforced.
	 * 
	 * @param credentialPolicyFileName
	 *            This is file name where the encoded ASN objects are stored.
	 * 
	 * @throws BadInputException
	 * @throws CredentialPolException
	 */
	public static ASNCredentialPolicy encodeCredentialPolicy(
			String eMarkServerUrl, boolean enforcePolicy,
			String credentialPolicyFileName) throws BadInputException,
			CredentialPolException {

		// The server URL is the only required argument.
		if (eMarkServerUrl == null) {
			throw new BadInputException("Incorrect hash algorithm specified.");
		}

		try {
			ASNCredentialPolicy crndPolicy = new ASNCredentialPolicy();

			if (eMarkServerUrl != null) {
				Logger.log("lannenor.clconfig.clpolicy", "CrndPol.pj", "INF",
						"ServerUrl to connect E-Mark Server" + eMarkServerUrl, 71);
				crndPolicy.m_eMarkServerUrl = new PrintableString(eMarkServerUrl);
			} else
				crndPolicy.m_eMarkServerUrl = null;

			crndPolicy.m_enforcePolicy = new ASNBoolean(enforcePolicy);

			// With a non-empty file name the encoded policy goes to that file and null is
			// returned. Otherwise nothing is written and the ASN object is returned.
			if (credentialPolicyFileName != null) {
				if (credentialPolicyFileName.length() > 0) {
					DERCodec codec = new DERCodec();

					// Only the credential part of the ASNPolicy is filled in before encoding.
					ASNPolicy policy = new ASNPolicy();
					policy.m_credentialPolicy = crndPolicy;

					AsnNode asnCodec = AsnNode.fromObject(policy);
					AsnNode.resetIndent();
					asnCodec.setCodec(codec);

					DataContainer dataContainer = null;
					dataContainer = new DataContainer();
					asnCodec.encode(dataContainer);
					dataContainer.close();

					FileOutputStream fileOutputStream = null;
					fileOutputStream = new FileOutputStream(
							credentialPolicyFileName);
					try {
						dataContainer.writeTo(fileOutputStream);
					} finally {
						fileOutputStream.close();
					}
					fileOutputStream = null;

					return null;
				} else {
					return crndPolicy;
				}
			} else {
				return crndPolicy;
			}

		} catch (Exception e) {
			// Any failure, including file errors, is logged and reported as a
			// CredentialPolException with a fixed message.
			Logger.log("lannenor.clconfig.clpolicy", "CrndPol.pj", "ERR",
					"exception : " + e.getMessage(), 110);
			throw new CredentialPolException("Cannot encode credential policy.");
		}

	}

	/**
	 * This loads the input credential policy file into the program.
	 * 
	 * @param credentialPolicyFileName
	 *            This is the credential policy file that needs to be read.
	 *            Should be set to null, if you are supplying the credential
	 *            policy as a byte stream.
	 * 
	 * @param credentialPolicy
	 *            This is a byte stream of the credential policy. Should be set
	 *            to null if you are supplying a file name.
	 * 
	 * @throws BadInputException
	 * @throws CredentialPolException
	 */
	public void load(String credentialPolicyFileName, byte[] credentialPolicy)
			throws BadInputException, CredentialPolException,
			PolNotSetException {

		// At least one source is needed. When both are given, the byte array wins and the file
		// name is only checked for being non-empty.
		if ((credentialPolicyFileName == null) && (credentialPolicy == null)) {
			throw new BadInputException("Policy not specified.");
		}

		if (credentialPolicyFileName != null) {
			if (credentialPolicyFileName.length() <= 0) {
				throw new BadInputException(
						"Incorrect Policy file name specified.");
			}
		}

		try {
			DataContainer dataContainer = null;

			if (credentialPolicy != null) {
				dataContainer = new DataContainer(credentialPolicy,
						credentialPolicy.length);
			} else {

				ManagedFile managedFile = new ManagedFile(
						credentialPolicyFileName, false);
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

			// A file without a credential part gives PolNotSetException, passed on unwrapped so it
			// stays distinct from decode errors.
			if (policy.m_credentialPolicy == null) {
				throw new PolNotSetException("Credential policy is not set");
			}

			if (policy.m_credentialPolicy.m_eMarkServerUrl != null) {
				eMarkServerUrl = policy.m_credentialPolicy.m_eMarkServerUrl
						.getString();
			} else
				eMarkServerUrl = null;

			// The enforce flag must be present in the decoded policy; if it is missing, the result
			// is a CredentialPolException.
			enforcePolicy = policy.m_credentialPolicy.m_enforcePolicy.m_val;

		} catch (PolNotSetException e) {
			throw e;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "CrndPol.pj", "ERR",
					"exception : " + e.getMessage(), 166);
			throw new CredentialPolException(
					"Cannot decode Credential Policy .");
		}

	}

	/**
	 * @return the eMarkServerUrl
	 */
	public String getEMarkServerUrl() {
		return eMarkServerUrl;
	}

	/**
	 * @return the enforcePolicy
	 */
	public boolean isEnforcePolicy() {
		return enforcePolicy;
	}

}
