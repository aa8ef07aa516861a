package lannenor.licensing.model;

import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNInteger;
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

    public IA5String            m_name;

    /**
     * A counter's value; every reader and writer of a counter uses it as an ASNInteger.
     */
    public ASNInteger               m_value;

    /**
     * Name first, then value, matching the declarations.
     */
    public static final TagInfo[] _fields = new TagInfo[]
    {
        new TagInfo( -1, -1, -1, 0, "m_name"    , -1),
        new TagInfo( -1, -1, -1, 0, "m_value"   , -1),
    };
}
