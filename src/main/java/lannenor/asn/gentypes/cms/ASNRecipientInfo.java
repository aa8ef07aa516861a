/*
 * Holds one of three recipient forms, m_ktri, m_kari or m_kekri, selected by _index. The index
 * constants 0 to 2 match the positions of the entries in _fields.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRecipientInfo
    implements ASNTypeConstants
{

    public ASNRecipientInfo()
    {
        m_ktri = null;
        m_kari = null;
        m_kekri = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
    /**
     * Starts at 0, which selects m_ktri. Setting it to 2 means m_kekri, and _fields[2] carries
     * that same name, so the constants and the table have to stay aligned.
     */
    public int _index;
    public static final int ASNRecipientInfo_ktri = 0;
    public ASNKeyTransRecipientInfo m_ktri;
    public static final int ASNRecipientInfo_kari = 1;
    public ASNKeyAgreeRecipientInfo m_kari;
    public static final int ASNRecipientInfo_kekri = 2;
    public ASNKEKRecipientInfo m_kekri;
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_ktri", -1), new TagInfo(-1, 2, 1, 36, "m_kari", -1), new TagInfo(-1, 2, 2, 36, "m_kekri", -1)
        };
        _fields = fieldInfos;
    }
}
