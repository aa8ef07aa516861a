package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "IA5String"<br>
 * 
 */

public class ASNIA5String extends ASNBaseType {

    /**
     * Seven-bit characters only, so non-ASCII text cannot be held.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 22, 36, "", 32);
} // EOC ASNIA5String
