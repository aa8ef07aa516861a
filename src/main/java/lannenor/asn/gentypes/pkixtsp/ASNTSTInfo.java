/*
 * Carries the signed content of a time-stamp token: version, policy, message imprint, serial
 * number, generation time and several optional parts. _fields describes the ten fields in the same
 * order as they are declared.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNExtensions;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralName;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "TSTInfo"<br>
 * 
 */

public class ASNTSTInfo implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNTSTInfo_version m_version;

    public ASNTSAPolicyId m_policy;

    public ASNMessageImprint m_messageImprint;

    /**
     * Uses ASNBigInteger directly, while m_nonce uses the ASNLARGEINTEGER subclass of it.
     */
    public ASNBigInteger m_serialNumber;

    public ASNGeneralizedTime m_genTime;

    public ASNAccuracy m_accuracy;

    public ASNBoolean m_ordering;

    /**
     * Default for m_ordering, used as false when no explicit ASNBoolean is held.
     */
    public static final boolean m_default_m_ordering = false;

    public ASNLARGEINTEGER m_nonce;

    public ASNGeneralName m_tsa;

    public ASNExtensions m_extensions;

    /**
     * m_ordering is the only entry with 8 in the fourth slot and the only field with an m_default_
     * constant. m_tsa and m_extensions carry 2 with 0 and 1 in their second and third slots, and
     * m_tsa alone starts with 1 instead of -1.
     */
    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_version", -1), 
        new TagInfo(-1, -1, -1, 0, "m_policy", -1), 
        new TagInfo(-1, -1, -1, 0, "m_messageImprint", -1), 
        new TagInfo(-1, -1, -1, 0, "m_serialNumber", -1), 
        new TagInfo(-1, -1, -1, 0, "m_genTime", -1), 
        new TagInfo(-1, -1, -1, 1, "m_accuracy", -1), 
        new TagInfo(-1, -1, -1, 8, "m_ordering", -1), 
        new TagInfo(-1, -1, -1, 1, "m_nonce", -1), 
        new TagInfo(1, 2, 0, 33, "m_tsa", -1), 
        new TagInfo(-1, 2, 1, 37, "m_extensions", -1), 
    };

} // EOC ASNTSTInfo
