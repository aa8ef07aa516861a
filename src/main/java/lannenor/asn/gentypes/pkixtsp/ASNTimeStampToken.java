package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TimeStampToken"<br>
 * 
 */

public class ASNTimeStampToken extends ASNContentInfo {

    /**
     * A ContentInfo whose SignedData encapsulates a DER-encoded TSTInfo.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNTimeStampToken
