package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "T61String"<br>
 * 
 */

public class ASNT61String extends ASNBaseType {

    /**
     * Teletex character set; ASNTeletexString is an alias subclass.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 20, 36, "", 32);
} // EOC ASNT61String
