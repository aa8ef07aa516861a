package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "VisibleString"<br>
 * 
 */

public class ASNVisibleString extends ASNBaseType {

    /**
     * Printable ASCII 0x20 to 0x7E. The time types and ASNISO646String here extend it.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 26, 36, "", 32);
} // EOC ASNVisibleString
