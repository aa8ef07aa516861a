package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TimeStampReq_version"<br>
 * 
 */

public class ASNTimeStampReq_version extends ASNInteger {

    /**
     * The only named value is v1 = 1, kept apart from ASNTSTInfo_version's constant.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

    // named integer values

    public static final int ASNversion_v1 = 1;

} // EOC ASNTimeStampReq_version
