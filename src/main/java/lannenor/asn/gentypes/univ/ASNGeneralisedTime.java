package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "GeneralisedTime"<br>
 * 
 */

public class ASNGeneralisedTime extends ASNGeneralizedTime {

    /**
     * Alternative spelling of GeneralizedTime; this static _self hides the parent's.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNGeneralisedTime
