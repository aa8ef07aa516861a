package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "INT"<br>
 * 
 */

public class ASNINT extends ASNInteger {

    /**
     * Built on ASNInteger; this static _self hides the parent's rather than overriding it.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNINT
