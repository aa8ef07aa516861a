package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * @brief A list of Counters (Name/Value pairs) that are part of the license
 */
public class CounterList
    implements ASNTypeConstants
{
    /**
     * Same list settings as UidList: ASN type 9, with the description naming m_val.
     */
    public static final TagInfo _self = new TagInfo(
            -1, -1, -1, 0, "m_val", 9
    );

    /**
     * Holds the name/value pairs used by both CountersAndUids and RenewalDetails.
     */
    public NameValue[] m_val;

    public static final TagInfo[] _fields = new TagInfo[] 
    {
            new TagInfo( -1, -1, -1, 0, "m_val", -1),                 
    };
}
