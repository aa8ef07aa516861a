/*
 * Groups m_certs and m_crls, which the constructor sets to null. _fields describes them in
 * declaration order and names each one.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNOriginatorInfo
    implements ASNTypeConstants
{

    public ASNOriginatorInfo()
    {
        m_certs = null;
        m_crls = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNCertificateSet m_certs;
    public ASNCertificateRevocationLists m_crls;
    public static final TagInfo _fields[];

    static 
    {
        // Each entry's name string equals its Java field name, so renaming a field leaves the two
        // out of step unless the string changes too.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, 2, 0, 37, "m_certs", -1), new TagInfo(-1, 2, 1, 37, "m_crls", -1)
        };
        _fields = fieldInfos;
    }
}
