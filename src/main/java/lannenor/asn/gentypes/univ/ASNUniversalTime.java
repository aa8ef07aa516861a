package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "UniversalTime"<br>
 * 
 */

public class ASNUniversalTime extends ASNUTCTime {

    /**
     * Alias of UTCTime; this static _self hides the parent's.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNUniversalTime
