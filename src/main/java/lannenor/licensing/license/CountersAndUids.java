package lannenor.licensing.license;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;
import lannenor.licensing.model.CounterList;

/**
 * @brief Structure/ASN representation of the uids and counters of the license file
 */
public class CountersAndUids
    implements ASNTypeConstants
{
    /**
     * Same sequence settings as LicenseFile, which holds this object as its third member.
     */
    public static final TagInfo _self = new TagInfo(
        -1,                    // Tag type - SEQUENCE has no tag
        -1,                    // encoding type (p/c) - only valid for ASN types
        -1,                    // encoding method (def/indef) - only valid for ASN types
        0,                     // Optional tag for wrapping around field
        "",                    // Description - readable string, optional
        10);                   // ASN Type to use during encoding/decoding


    public UidList        m_uids;

    public CounterList    m_counters;

    /**
     * m_uids comes before m_counters, matching the declarations. Every entry uses wrapping tag 0.
     */
    public static final TagInfo[] _fields = new TagInfo[]
    {
            new TagInfo( -1, -1, -1, 0, "m_uids"      , -1),
            new TagInfo( -1, -1, -1, 0, "m_counters"  , -1),
            
    };

 }
