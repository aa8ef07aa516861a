package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DerCodec;
import lannenor.clconfig.asn.clpolicy.ASNHTTPInfo;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTCPPort;
import lannenor.clconfig.asn.clpolicy.ASNTCPInfo;
import lannenor.clconfig.asn.clpolicy.ASNTSAAccessInfo;
import lannenor.clconfig.asn.clpolicy.ASNTSPolicy;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
 * Class encapsulating the functionality of creating and reading the timestamp
 * policy.
 */
public class TSPol {

	/**
	 * Defaults until readPolicy succeeds: timestamp sequence true, protocol HTTP, port 0, and null
	 * strings.
	 */
	private boolean m_tsBefore = true; // timestamp sequence
	private String m_policyOID = null; // policy OID
	private int m_protocol = PROTOCOL_HTTP;
	private String m_tcpHost = null; // TCP host.
	private int m_tcpPort = 0; // TCP port.
	private String m_httpURL = null;
	/**
	 * These values match the choice index stored in ASNTSAAccessInfo._index by createPolicy and
	 * read back by readPolicy: 0 for TCP, 1 for HTTP.
	 */
	public final static int PROTOCOL_TCP = 0;
	public final static int PROTOCOL_HTTP = 1;

	/**
	 * This method encodes the given timestamp policy in DER format.
	 *
	 * @param tsBefore
	 *            is every package timestamped.
	 * @param policyOID
	 *            OID of the timestamping policy
	 * @param protocol
	 * @param hostName
	 * @param portNumber
	 * @param httpURL
	 * @param outputFile
	 *            Output file name. If this parameter is null, then the encoded
	 *            policy is not stored to file, but returned as the struct.
	 * @throws BadInputException
	 *             if incorrect parameters are specified.
	 * @throws TSPolException
	 *             if unknown exception occurs.
	 */
	public static ASNTSPolicy createPolicy(final boolean tsBefore,
			final String policyOID, final int protocol,
			final String hostName, final int portNumber,
			final String httpURL, final String outputFile)
			throws BadInputException, TSPolException {
		// check the input correctness
		if (protocol != PROTOCOL_TCP && protocol != PROTOCOL_HTTP
				|| protocol == PROTOCOL_TCP && hostName == null
				|| protocol == PROTOCOL_HTTP && httpURL == null)
			throw new BadInputException("Incorrect input parameters specified");
		// Input was checked above: only TCP or HTTP, with a host for TCP and a URL for HTTP.
		// Failures from here on are wrapped in TSPolException.
		try {
			// create and encode the policy
			ASNTSPolicy policy = new ASNTSPolicy();
			policy.m_doBefore = new ASNBoolean(tsBefore);
			// A null or empty OID is left out of the encoding, and readPolicy then returns null
			// from getPolicyOID.
			if (policyOID != null && policyOID.length() != 0)
				policy.m_policyOID = new ASNObjectIdentifier(policyOID);
			else
				policy.m_policyOID = null;
			policy.m_tsaAccessInfo = new ASNTSAAccessInfo();
			// set URL or hostName and portNumber
			if (protocol == PROTOCOL_TCP) {
				Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "INF",
						"Protocol TCP", 93);
				// Selects the TCP alternative of the choice. readPolicy treats every index other
				// than 0 as HTTP.
				policy.m_tsaAccessInfo._index = 0;
				policy.m_tsaAccessInfo.m_tcp = new ASNTCPInfo();
				policy.m_tsaAccessInfo.m_tcp.m_host = new PrintableString(
						hostName);
				// Port 0 means no port is encoded. Reading such a policy back yields 318, not 0.
				if (portNumber != 0) {
					policy.m_tsaAccessInfo.m_tcp.m_port = new ASNTCPPort();
					policy.m_tsaAccessInfo.m_tcp.m_port.m_val = portNumber;
				} else
					policy.m_tsaAccessInfo.m_tcp.m_port = null;
			} else {
				Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "INF",
						"Protocol HTTP. URL = " + httpURL, 107);
				policy.m_tsaAccessInfo._index = 1;
				policy.m_tsaAccessInfo.m_http = new ASNHTTPInfo();
				policy.m_tsaAccessInfo.m_http.setString(httpURL);
			}
			// if output file name was specified -- save encoded form, else
			// return the object
			if (outputFile != null && outputFile.length() > 0) {
				// create DER codec
				DerCodec codec = new DerCodec();
				// create general ASN object
				ASNPolicy genPolicy = new ASNPolicy();
				// Only the timestamp part of the wrapper is set. readPolicy throws
				// PolNotSetException when it is missing.
				genPolicy.m_timestampPolicy = policy;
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
				outStream = new FileOutputStream(outputFile);
				try {
					buff.writeTo(outStream);
				} finally {
					outStream.close();
				}
			} else
				return policy;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "ERR",
					"exception " + e.toString() + " : " + e.getMessage(), 142);
			throw new TSPolException("Cannot encode timestamp policy.");
		}
		// Reached only after writing a file, so the caller gets null in that case.
		return null;
	}

	/**
	 * Read the timestamp policy either from DER encoded form or file.
	 *
	 * @param inPolicy
	 *            input DER encoded policy. If this parameter is null, policy is
	 *            read from input file.
	 * @param fileName
	 *            input policy file.
	 * @throws BadInputException
	 *             if incorrect file name is specified.
	 * @throws TSPolException
	 *             if unknown exception occurs.
	 */
	public void readPolicy(final String fileName, final byte[] inPolicy)
			throws BadInputException, TSPolException, PolNotSetException {
		// check the input
		if (fileName == null && inPolicy == null)
			throw new BadInputException("Policy not specified.");
		// An empty file name is rejected even when inPolicy is also given.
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
			final ASNTSPolicy tsPolicy = genPolicy.m_timestampPolicy;
			if (tsPolicy == null)
				throw new PolNotSetException("Timestamp policy is not set");
			// A missing flag reads as true, the same as the field default.
			if (tsPolicy.m_doBefore != null)
				m_tsBefore = tsPolicy.m_doBefore.m_val;
			else
				m_tsBefore = true;
			if (tsPolicy.m_policyOID != null)
				m_policyOID = tsPolicy.m_policyOID.toDottedString();
			else
				m_policyOID = null;
			// Only the fields of the chosen alternative are updated. For example, after reading a
			// TCP policy and then an HTTP one, getTCPHost still returns the earlier host.
			if (tsPolicy.m_tsaAccessInfo._index == 0) {
				m_protocol = PROTOCOL_TCP;
				m_tcpHost = tsPolicy.m_tsaAccessInfo.m_tcp.m_host.getString();
				if (tsPolicy.m_tsaAccessInfo.m_tcp.m_port != null)
					m_tcpPort = tsPolicy.m_tsaAccessInfo.m_tcp.m_port.m_val;
				else
					m_tcpPort = 318;
			} else {
				m_protocol = PROTOCOL_HTTP;
				m_httpURL = tsPolicy.m_tsaAccessInfo.m_http.getString();
			}
		} catch (PolNotSetException e) {
			// Rethrown unchanged so a policy without a timestamp part stays distinguishable from a
			// decoding failure.
			throw e;
		} catch (Exception e) {
			Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "ERR",
					"exception : " + e.getMessage(), 215);
			throw new TSPolException("Cannot decode timestamp policy.");
		}
	}

	/**
	 * Get the timestamp sequence.
	 * 
	 * @return true if ALL Sequence
	 */
	public boolean getTSSequence() {
		return m_tsBefore;
	}

	/**
	 * Get the timestamping policy OID.
	 * 
	 * @return policy OID. Null is returned if no policy is specified.
	 */
	public String getPolicyOID() {
		return m_policyOID;
	}

	/**
	 * Get TSA protocol.
	 * 
	 * @return either PROTOCOL_TCP or PROTOCOL_HTTP
	 */
	public int getProtocol() {
		return m_protocol;
	}

	/**
	 * Get TCP host.
	 * 
	 * @return host name or null.
	 */
	public String getTCPHost() {
		return m_tcpHost;
	}

	/**
	 * Get TCP port.
	 * 
	 * @return port.
	 */
	public int getTCPPort() {
		return m_tcpPort;
	}

	/**
	 * Get HTTP URL.
	 * 
	 * @return URL.
	 */
	public String getHTTPURL() {
		return m_httpURL;
	}

}
