package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "NumericString"<br>
 * 
 */

public class ASNNumericString extends ASNIA5String {

    /**
     * Only the digits 0-9 and space are valid characters.
     */
    public static final TagInfo _self = new TagInfo(-1, 0, 18, 36, "", 32);
} // EOC ASNNumericString
