package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "GraphicString"<br>
 * 
 */

public class ASNGraphicString extends ASNBaseType {

    /**
     * Graphic characters of registered sets, with no control characters.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 25, 36, "", 32);
} // EOC ASNGraphicString
