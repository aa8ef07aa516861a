/*
 * Wraps an array of ASNSignerInfo in m_val, which is null until assigned. The _self descriptor and
 * the single _fields entry both carry the name m_val.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNSignerInfos
    implements ASNTypeConstants
{

    public ASNSignerInfos()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 12);
    public ASNSignerInfo m_val[];
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_val", -1)
        };
        _fields = fieldInfos;
    }
}
