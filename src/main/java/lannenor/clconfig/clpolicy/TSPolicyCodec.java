/*
 * Converts between timestamp-policy settings and their DER form inside a top-level ASNPolicy. The
 * static encode validates the protocol choice and builds an ASNTSPolicy whose access info holds
 * either a TCP host and port or an HTTP URL. It then either returns that policy or writes it as
 * the only member of a policy file. load decodes a file or buffer and stores the settings in
 * instance fields for the getters, and accessType tells whether the TCP or the HTTP fields apply.
 */
package lannenor.clconfig.clpolicy;

import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.CodecRegistry;
import lannenor.asn.util.DERCodec;
import lannenor.clconfig.asn.clpolicy.ASNHTTPInfo;
import lannenor.clconfig.asn.clpolicy.ASNPolicy;
import lannenor.clconfig.asn.clpolicy.ASNTCPInfo;
import lannenor.clconfig.asn.clpolicy.ASNTCPPort;
import lannenor.clconfig.asn.clpolicy.ASNTSAAccessInfo;
import lannenor.clconfig.asn.clpolicy.ASNTSPolicy;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

public class TSPolicyCodec {

    /**
     * These defaults hold until load runs: doBefore true, access type HTTP, no host or URL, and
     * port 0.
     */
    private boolean doBefore = true;
    private String policyOid = null;
    private int accessType = TSPolicyCodec.PROTOCOL_HTTP;
    /**
     * These equal the ASNTSAAccessInfo index values 0 and 1, though load compares indexes with the
     * ASN constants directly.
     */
    public static final int PROTOCOL_TCP = 0;
    public static final int PROTOCOL_HTTP = 1;
    private String tcpHost = null;
    private int tcpPort = 0;
    private String httpUrl = null;

    /**
     * Input is checked before the try, so BadInputException is never wrapped: iProtocol must be
     * PROTOCOL_TCP or PROTOCOL_HTTP, TCP needs a host and HTTP needs a URL. For example, iProtocol
     * 2, or TCP with a null host, fails here. Parameters that belong to the other protocol are
     * ignored.
     */
    public static ASNTSPolicy encode(boolean doBefore, String policyOid, int iProtocol,
                                     String host, int tcpPort, String serverUrl, String fileName)
            throws BadInputException, TSPolException {
        //Check input
        if ((iProtocol != PROTOCOL_TCP && iProtocol != PROTOCOL_HTTP) ||
                (iProtocol == PROTOCOL_TCP && host == null) ||
                (iProtocol == PROTOCOL_HTTP && serverUrl == null))
            throw new BadInputException("Incorrect input parameters specified");

        try{
            //Create Timestamp policy
            ASNTSPolicy pTSPol = new ASNTSPolicy();
            // doBefore is always written explicitly, even when it is true.
            pTSPol.m_doBefore = new ASNBoolean(doBefore);

            //Encode policy
            if(policyOid != null && policyOid.length() != 0)
                pTSPol.m_policyOID = new ASNObjectIdentifier(policyOid);
            else
                pTSPol.m_policyOID = null;

            //Create Access Info
            pTSPol.m_tsaAccessInfo = new ASNTSAAccessInfo();
            // Only the member that matches _index is set; the other stays null.
            if(iProtocol == PROTOCOL_TCP)
            {
                Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "INF", "Protocol TCP", 93);
                //Access via TCP
                pTSPol.m_tsaAccessInfo._index = ASNTSAAccessInfo.ASNTSAAccessInfo_tcp;
                //Create TCP Info
                pTSPol.m_tsaAccessInfo.m_tcp = new ASNTCPInfo();
                //Set Host name
                pTSPol.m_tsaAccessInfo.m_tcp.m_host = new PrintableString(host);
                // Port 0 means no port is written, and load then reports 318, so encoding port 0
                // and loading the result gives 318 back.
                if (tcpPort != 0)
                {
                    //Create TCP port
                    pTSPol.m_tsaAccessInfo.m_tcp.m_port = new ASNTCPPort();
                    //Set TCP port for TSA
                    pTSPol.m_tsaAccessInfo.m_tcp.m_port.m_val = tcpPort;
                }
                else
                    pTSPol.m_tsaAccessInfo.m_tcp.m_port = null;
            }
            else {
                // The full URL is logged at info level.
                Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "INF", "Protocol HTTP. URL = " + serverUrl, 107);
                //Access via HTTP
                pTSPol.m_tsaAccessInfo._index = ASNTSAAccessInfo.ASNTSAAccessInfo_http;
                //Create HTTP Info
                pTSPol.m_tsaAccessInfo.m_http = new ASNHTTPInfo();
                //Set URL
                pTSPol.m_tsaAccessInfo.m_http.setString(serverUrl);
            }

            // Without a file name the ASNTSPolicy is returned; with one, the file is written and
            // null is returned.
            if (fileName == null || fileName.length() <= 0)
                return pTSPol;

            //Encode
            DERCodec ber = new DERCodec();
            // Only the timestamp member is set, so the written file holds no sign or encryption
            // policy.
            ASNPolicy pPol = new ASNPolicy();

            pPol.m_timestampPolicy = pTSPol;

            //Encode
            AsnNode bc = AsnNode.fromObject(pPol);
            // Static call, which touches AsnNode state shared beyond this encode.
            AsnNode.resetIndent();
            bc.setCodec(ber);

            //Save to memory
            DataContainer dc = null;
            dc = new DataContainer();
            bc.encode(dc);
            dc.close();
            bc = null;

            //Save to file
            FileOutputStream fos = new FileOutputStream(fileName);
            // The file was created or truncated on open, so a failed write can leave it partial;
            // the stream is closed either way.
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
            //Error encoding policy
            Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "ERR", "exception " + e.toString() + " : " + e.getMessage(), 142);
            // The original exception is logged with its class and message but is not attached to
            // the new exception.
            throw new TSPolException("Cannot encode timestamp policy.");
        }
    }

    /**
     * Both inputs null, or a non-null empty file name, fail with BadInputException before
     * decoding; when both inputs are given, the buffer is used.
     */
    public void load(String fileName, byte [] policyBuffer) throws BadInputException, TSPolException, PolNotSetException{
      if (fileName == null && policyBuffer == null)
        throw new BadInputException("Policy not specified.");
      if (fileName != null && fileName.length() <= 0)
        throw new BadInputException("Incorrect Policy file name specified.");

      DataContainer dc = null;
      try {

        //Read ASN struct from file/buffer
        if (policyBuffer != null)
          dc = new DataContainer(policyBuffer, policyBuffer.length);
        else{
          //Read ASN struct from file
          ManagedFile mf = new ManagedFile(fileName, false);
          dc = new DataContainer(mf);
        }

        //Decode policy
        ASNPolicy pPol = new ASNPolicy();

        // The whole policy set is decoded and the timestamp member is picked out.
        AsnNode bc = AsnNode.decode(CodecRegistry.derCodec, dc);
        bc.decodeInto(pPol);
        dc.close();
        // Cleared after closing so that the finally block does not close the container a second
        // time.
        dc = null;

        //Get timestamp policy
        ASNTSPolicy pTSPol = pPol.m_timestampPolicy;
        // The first catch rethrows this exception unchanged. Past this point, a missing doBefore
        // falls back to true, matching ASNTSPolicy.m_default_m_doBefore, and a present OID is
        // stored in dotted form.
        if (pTSPol == null)
          throw new PolNotSetException("Timestamp policy is not set");

        //Set do Before flag
        if (pTSPol.m_doBefore!=null)
          doBefore = pTSPol.m_doBefore.m_val;
        else
          doBefore = true;


        //Set policy OID
        if (pTSPol.m_policyOID != null)
          policyOid = pTSPol.m_policyOID.toDottedString();
        else
          policyOid = null;

        //Set Access info
        if (pTSPol.m_tsaAccessInfo._index == ASNTSAAccessInfo.ASNTSAAccessInfo_tcp)
        {
          // Taken when the index equals the TCP value; a null access info fails on the index read
          // and a null host fails here, both surfacing as TSPolException.
          accessType = TSPolicyCodec.PROTOCOL_TCP;
          tcpHost = pTSPol.m_tsaAccessInfo.m_tcp.m_host.getString();
          // An absent port is reported as 318.
          if(pTSPol.m_tsaAccessInfo.m_tcp.m_port != null)
            tcpPort = pTSPol.m_tsaAccessInfo.m_tcp.m_port.m_val;
          else
            tcpPort = 318;
        }
        else{
          // Every other index lands here; the TCP fields keep whatever an earlier load left, so
          // getAccessType decides which fields are meaningful.
          accessType = TSPolicyCodec.PROTOCOL_HTTP;
          httpUrl = pTSPol.m_tsaAccessInfo.m_http.getString();
        }
      } catch (PolNotSetException ex) {
        throw ex;
      } catch (Exception e) {
        Logger.log("lannenor.clconfig.clpolicy", "TSPol.pj", "ERR", "exception : " + e.getMessage(), 215);
        // Decoding errors, including null members hit above, are logged and replaced by
        // TSPolException without the cause.
        throw new TSPolException("Cannot decode timestamp policy.");
      } finally {
        // Closes the container only when decoding failed before it was closed and cleared; errors
        // from this close are ignored.
        if (dc != null) {
          try {
            dc.close();
          } catch (Exception ignored) {
          }
        }
      }
    }

    /**
     * True before any load and whenever the loaded policy had no m_doBefore.
     */
    public boolean isDoBefore() {
        return doBefore;
    }

    public String getPolicyOid() {
        return policyOid;
    }

    public int getAccessType() {
        return accessType;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    /**
     * 0 before any TCP policy is loaded, and 318 after a TCP load without a port.
     */
    public int getTcpPort() {
        return tcpPort;
    }

    /**
     * Null until an HTTP policy is loaded, and not cleared by a later TCP load.
     */
    public String getHttpUrl() {
        return httpUrl;
    }
}
