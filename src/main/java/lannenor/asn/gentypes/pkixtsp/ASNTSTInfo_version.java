package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TSTInfo_version"<br>
 * 
 */

public class ASNTSTInfo_version extends ASNInteger {

    /**
     * The only named value is v1 = 1; other integers still fit the type.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

    // named integer values

    public static final int ASNversion_v1 = 1;

} // EOC ASNTSTInfo_version
