package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "PKIFailureInfo"<br>
 * 
 */

public class ASNPKIFailureInfo extends ASNBitString {

    /**
     * Each set bit flags one failure reason.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNPKIFailureInfo
