/*
 * Pairs an algorithm identifier with a bit-string public key. The constructor sets nothing, so
 * both fields stay null until a caller fills them, and _fields lists them in declaration order.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNOriginatorPublicKey
    implements ASNTypeConstants
{

    public ASNOriginatorPublicKey()
    {
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNAlgorithmIdentifier m_algorithm;
    public ASNBitString m_publicKey;
    public static final TagInfo _fields[];

    static 
    {
        // The two entries have identical arguments except for the name, so only the name and the
        // position tell them apart.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_algorithm", -1), new TagInfo(-1, -1, -1, 0, "m_publicKey", -1)
        };
        _fields = fieldInfos;
    }
}
