package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "LARGEINTEGER"<br>
 * 
 */

public class ASNLARGEINTEGER extends ASNBigInteger {

    /**
     * Used for nonces, and built on ASNBigInteger rather than on ASNInteger.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNLARGEINTEGER
