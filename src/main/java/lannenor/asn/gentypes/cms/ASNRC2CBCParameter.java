/*
 * Holds an ASNInteger m_rc2ParameterVersion and an ASNBaseType m_iv, both null until set. They are
 * described by one _self record and a two-entry _fields table in declaration order.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRC2CBCParameter
    implements ASNTypeConstants
{

    public ASNRC2CBCParameter()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNInteger m_rc2ParameterVersion;
    public ASNBaseType m_iv;
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_rc2ParameterVersion", -1), new TagInfo(-1, -1, -1, 0, "m_iv", -1)
        };
        _fields = fieldInfos;
    }
}
