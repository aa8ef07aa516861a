package lannenor.licensing.license;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;
import lannenor.licensing.model.Uid;

/**
 * @brief Structure representing the list of uids in the LicenseFile
 */
public class UidList
    implements ASNTypeConstants
{
    /**
     * List wrapper: ASN type 9, not the 10 used by the record classes. Its description names the
     * single array field.
     */
    public static final TagInfo _self = new TagInfo(
            -1, -1, -1, 0, "m_val", 9
    );


    public Uid[] m_val;

    public static final TagInfo[] _fields = new TagInfo[]
    {
            new TagInfo( -1, -1, -1, 0, "m_val"        , -1),
    };
}
