/*
 * Response structure joining a status info with an optional token. _fields keeps the same order.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TimeStampResp"<br>
 * 
 */

public class ASNTimeStampResp implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNPKIStatusInfo m_status;

    /**
     * The token type extends ASNContentInfo, so it holds the same content-info structure with its
     * own _self.
     */
    public ASNTimeStampToken m_timeStampToken;

    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_status", -1), 
        new TagInfo(-1, -1, -1, 1, "m_timeStampToken", -1), 
    };

} // EOC ASNTimeStampResp
