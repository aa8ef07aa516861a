/*
 * Holds one of three alternatives, m_issuerAndSerialNumber, m_subjectKeyIdentifier or
 * m_originatorKey, and _index records which one is in use. The static _fields table describes the
 * alternatives in the same order as the index constants.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNOriginatorIdentifierOrKey
    implements ASNTypeConstants
{

    public ASNOriginatorIdentifierOrKey()
    {
        m_issuerAndSerialNumber = null;
        m_subjectKeyIdentifier = null;
        m_originatorKey = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
    /**
     * Selects the active alternative through the constants below. As an int it starts at 0, so a
     * new object already points at m_issuerAndSerialNumber even though that field is still null.
     */
    public int _index;
    public static final int ASNOriginatorIdentifierOrKey_issuerAndSerialNumber = 0;
    public ASNIssuerAndSerialNumber m_issuerAndSerialNumber;
    public static final int ASNOriginatorIdentifierOrKey_subjectKeyIdentifier = 1;
    public ASNSubjectKeyIdentifier m_subjectKeyIdentifier;
    public static final int ASNOriginatorIdentifierOrKey_originatorKey = 2;
    public ASNOriginatorPublicKey m_originatorKey;
    public static final TagInfo _fields[];

    static 
    {
        // Entry i describes the alternative whose constant equals i; for example, index 2 is
        // m_originatorKey. Reordering this array breaks that match.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_issuerAndSerialNumber", -1), new TagInfo(-1, 2, 0, 36, "m_subjectKeyIdentifier", -1), new TagInfo(-1, 2, 1, 36, "m_originatorKey", -1)
        };
        _fields = fieldInfos;
    }
}
