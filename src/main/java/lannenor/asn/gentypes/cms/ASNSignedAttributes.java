/*
 * Holds an array of ASNAttribute in m_val, which the constructor leaves null. The _self descriptor
 * and the single _fields entry both refer to m_val by name.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNSignedAttributes
    implements ASNTypeConstants
{

    public ASNSignedAttributes()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 12);
    public ASNAttribute m_val[];
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_val", -1)
        };
        _fields = fieldInfos;
    }
}
