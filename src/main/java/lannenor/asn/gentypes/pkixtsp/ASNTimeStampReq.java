/*
 * Request structure sent for a time stamp: a version, a message imprint, and optional policy,
 * nonce, certificate flag and extensions. _fields matches the field order.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNExtensions;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TimeStampReq"<br>
 * 
 */

public class ASNTimeStampReq implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNTimeStampReq_version m_version;

    public ASNMessageImprint m_messageImprint;

    public ASNTSAPolicyId m_reqPolicy;

    public ASNLARGEINTEGER m_nonce;

    public ASNBoolean m_certReq;

    /**
     * m_certReq reads as false when no value is held, matching the 8 in its _fields entry.
     */
    public static final boolean m_default_m_certReq = false;

    public ASNExtensions m_extensions;

    /**
     * m_extensions is the only entry with 2 and 0 in the second and third slots, like m_millis in
     * ASNAccuracy.
     */
    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_version", -1), 
        new TagInfo(-1, -1, -1, 0, "m_messageImprint", -1), 
        new TagInfo(-1, -1, -1, 1, "m_reqPolicy", -1), 
        new TagInfo(-1, -1, -1, 1, "m_nonce", -1), 
        new TagInfo(-1, -1, -1, 8, "m_certReq", -1), 
        new TagInfo(-1, 2, 0, 37, "m_extensions", -1), 
    };

} // EOC ASNTimeStampReq
