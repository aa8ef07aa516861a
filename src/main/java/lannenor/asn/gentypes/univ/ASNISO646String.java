package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "ISO646String"<br>
 * 
 */

public class ASNISO646String extends ASNVisibleString {

    /**
     * Same value set as VisibleString; this static _self hides the parent's.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNISO646String
