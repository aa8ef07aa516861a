package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "UTCTime"<br>
 * 
 */

public class ASNUTCTime extends ASNVisibleString {

    /**
     * Two-digit year: YYMMDDHHMM[SS] followed by Z or a +hhmm/-hhmm offset.
     */
    public static final TagInfo _self = new TagInfo(-1, 0, 23, 36, "", 32);
} // EOC ASNUTCTime
