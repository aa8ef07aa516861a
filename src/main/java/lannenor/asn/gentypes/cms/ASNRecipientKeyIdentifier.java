/*
 * Combines a subject key identifier with a generalized time, m_date, and an ASNOtherKeyAttribute,
 * m_other. All three are null after construction.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRecipientKeyIdentifier
    implements ASNTypeConstants
{

    public ASNRecipientKeyIdentifier()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNSubjectKeyIdentifier m_subjectKeyIdentifier;
    public ASNGeneralizedTime m_date;
    public ASNOtherKeyAttribute m_other;
    public static final TagInfo _fields[];

    static 
    {
        // m_date and m_other have 1 as their fourth argument where m_subjectKeyIdentifier has 0,
        // the same split as m_keyAttr in ASNOtherKeyAttribute.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_subjectKeyIdentifier", -1), new TagInfo(-1, -1, -1, 1, "m_date", -1), new TagInfo(-1, -1, -1, 1, "m_other", -1)
        };
        _fields = fieldInfos;
    }
}
