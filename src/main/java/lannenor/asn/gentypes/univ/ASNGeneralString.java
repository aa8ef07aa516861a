package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "GeneralString"<br>
 * 
 */

public class ASNGeneralString extends ASNBaseType {

    /**
     * The character set is switched by escape sequences, not fixed by the type.
     */
    public static final TagInfo _self = new TagInfo(0, 0, 27, 36, "", 32);
} // EOC ASNGeneralString
