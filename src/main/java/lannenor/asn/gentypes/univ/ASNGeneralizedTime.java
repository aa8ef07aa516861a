package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "GeneralizedTime"<br>
 * 
 */

public class ASNGeneralizedTime extends ASNVisibleString {

    /**
     * Text form YYYYMMDDHHMM[SS[.fff]]Z, held as a VisibleString.
     */
    public static final TagInfo _self = new TagInfo(-1, 0, 24, 36, "", 32);
} // EOC ASNGeneralizedTime
