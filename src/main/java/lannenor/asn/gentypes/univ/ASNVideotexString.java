package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "VideotexString"<br>
 * 
 */

public class ASNVideotexString extends ASNBaseType {

    /**
     * Characters from the videotex character sets.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 21, 36, "", 32);
} // EOC ASNVideotexString
