package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "PrintableString"<br>
 * 
 */

public class ASNPrintableString extends ASNIA5String {

    /**
     * Letters, digits, space and ' ( ) + , - . / : = ? only.
     */
    public static final TagInfo _self = new TagInfo(-1, 0, 19, 36, "", 32);
} // EOC ASNPrintableString
