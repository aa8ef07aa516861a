package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "UniversalString"<br>
 * 
 */

public class ASNUniversalString extends ASNBaseType {

    /**
     * Each character is a four-byte big-endian code point (UCS-4).
     */
    public static final TagInfo _self = new TagInfo(0, 0, 28, 36, "", 32);
} // EOC ASNUniversalString
