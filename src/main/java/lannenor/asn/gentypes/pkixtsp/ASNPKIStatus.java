/*
 * Integer status type whose inherited value is matched against the named constants below. They run
 * 0 to 5 without gaps, so any other value has no name here.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "PKIStatus"<br>
 * 
 */

public class ASNPKIStatus extends ASNInteger {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

    // named integer values

    public static final int ASNPKIStatus_granted = 0;

    /**
     * Constants are plain ints, not instances, so callers compare them with the inherited integer
     * value rather than assigning them.
     */
    public static final int ASNPKIStatus_grantedWithMods = 1;

    public static final int ASNPKIStatus_rejection = 2;

    public static final int ASNPKIStatus_waiting = 3;

    public static final int ASNPKIStatus_revocationWarning = 4;

    public static final int ASNPKIStatus_revocationNotification = 5;

} // EOC ASNPKIStatus
