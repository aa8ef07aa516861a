package lannenor.asn.gentypes.univ;

import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "ObjectDescriptor"<br>
 * 
 */

public class ASNObjectDescriptor extends ASNGraphicString {

    /**
     * Human-readable text describing an object, built on GraphicString.
     */
    public static final TagInfo _self = new TagInfo(-1, 0, 7, 36, "", 32);
} // EOC ASNObjectDescriptor
