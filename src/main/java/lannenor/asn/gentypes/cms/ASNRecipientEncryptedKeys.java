/*
 * Wraps an array of ASNRecipientEncryptedKey in m_val, which stays null rather than empty until it
 * is assigned. The _self descriptor and the single _fields entry both name m_val.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRecipientEncryptedKeys
    implements ASNTypeConstants
{

    public ASNRecipientEncryptedKeys()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
    public ASNRecipientEncryptedKey m_val[];
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_val", -1)
        };
        _fields = fieldInfos;
    }
}
