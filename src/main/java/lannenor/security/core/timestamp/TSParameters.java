/*
 * Holds the settings for one timestamp request as public fields that callers set after the
 * no-argument constructor. TSProtocol.setTSParameters keeps the object itself, and its request
 * path reads m_strURL and m_strPolicyOIDs.
 */
package lannenor.security.core.timestamp;

public class TSParameters {

    public static final int TS_PROTO_TCP    = 0;

    public static final int TS_PROTO_HTTP   = 1;

    public int      m_nProto                = TS_PROTO_HTTP;

    public String   m_strServer = null;

    public int      m_nPort = 0;

    /**
     * Target URL that TSProtocol.sendRequest posts the request file to.
     */
    public String   m_strURL               = null;

    /**
     * One dotted OID string; when it is null or empty the request carries no policy.
     */
    public String   m_strPolicyOIDs        = null;

    public boolean  m_beforeSign           = false;

    public String   m_tsAlgorithm          = "SHA1withRSA";

    public TSParameters        ()                                          {}

    public String toString                   ()
    {
        // Any m_nProto other than TS_PROTO_TCP prints as HTTP, and m_tsAlgorithm is not included.
        String     returnVal = "protocol = ";
        returnVal  += ((m_nProto == TS_PROTO_TCP) ?"TCP" :"HTTP");
        returnVal  += "Host Name = ";
        returnVal  += m_strServer;
        returnVal  += "port = ";
        returnVal  += m_nPort;
        returnVal  += "HTTP URL = ";
        returnVal  += m_strURL;
        returnVal  += "Policy ID = ";
        returnVal  += m_strPolicyOIDs;
        returnVal  += "Before Sign = ";
        returnVal  += m_beforeSign;

        return returnVal;
    }
}
