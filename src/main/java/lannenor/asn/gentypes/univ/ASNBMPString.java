package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "BMPString"<br>
 * 
 */

public class ASNBMPString extends ASNBaseType {

    /**
     * Each character is a two-byte big-endian code unit (UCS-2).
     */
    public static final TagInfo _self = new TagInfo(0, 0, 30, 36, "", 32);
} // EOC ASNBMPString
