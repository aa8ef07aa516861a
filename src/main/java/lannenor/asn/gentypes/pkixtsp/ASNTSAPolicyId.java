package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TSAPolicyId"<br>
 * 
 */

public class ASNTSAPolicyId extends ASNObjectIdentifier {

    /**
     * Object identifier of the policy the token was issued under, or is requested under.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
} // EOC ASNTSAPolicyId
