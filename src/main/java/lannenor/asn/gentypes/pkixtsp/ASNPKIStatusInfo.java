/*
 * Groups a status integer, optional free text and a failure bit string. _fields lists them in that
 * order.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkixcmp.ASNPKIFreeText;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "PKIStatusInfo"<br>
 * 
 */

public class ASNPKIStatusInfo implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNPKIStatus m_status;

    public ASNPKIFreeText m_statusString;

    public ASNPKIFailureInfo m_failInfo;

    /**
     * m_status has 0 in the fourth slot while the two following fields have 1. That is the same
     * split the other structures here use between their first fields and m_accuracy or m_nonce.
     */
    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_status", -1), 
        new TagInfo(-1, -1, -1, 1, "m_statusString", -1), 
        new TagInfo(-1, -1, -1, 1, "m_failInfo", -1), 
    };

} // EOC ASNPKIStatusInfo
