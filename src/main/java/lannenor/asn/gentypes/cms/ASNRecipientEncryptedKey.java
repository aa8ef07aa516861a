/*
 * Pairs a key-agree recipient identifier, m_rid, with an encrypted key, m_encryptedKey. The
 * constructor leaves both null, and _fields describes them in declaration order with m_rid first.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRecipientEncryptedKey
    implements ASNTypeConstants
{

    public ASNRecipientEncryptedKey()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNKeyAgreeRecipientIdentifier m_rid;
    public ASNEncryptedKey m_encryptedKey;
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_rid", -1), new TagInfo(-1, -1, -1, 0, "m_encryptedKey", -1)
        };
        _fields = fieldInfos;
    }
}
