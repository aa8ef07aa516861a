package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "UTF8String"<br>
 * 
 */

public class ASNUTF8String extends ASNBaseType {

    /**
     * Any Unicode text, encoded as UTF-8 bytes.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 12, 36, "", 32);
} // EOC ASNUTF8String
