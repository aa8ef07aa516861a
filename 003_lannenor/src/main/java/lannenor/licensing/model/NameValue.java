package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNCharType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.util.TagInfo;

/**
 * @brief Structure representing a key/value
 */
public class NameValue
    implements ASNTypeConstants
{
    public static final TagInfo _self = new TagInfo(
            -1, -1, -1, 0, "", 10
    );

    public ASNCharType            m_name;

    /**
     * Declared as a generic ASNValue, so the value type of a counter is not fixed by this class.
     */
    public ASNValue               m_value;

    /**
     * Name first, then value, matching the declarations.
     */
    public static final TagInfo[] _fields = new TagInfo[]
    {
        new TagInfo( -1, -1, -1, 0, "m_name"    , -1),
        new TagInfo( -1, -1, -1, 0, "m_value"   , -1),
    };
}
