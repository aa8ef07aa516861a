/*
 * Holds either an issuer and serial number or a subject key identifier, and _index names which one
 * is in use. The constants 0 and 1 match the positions of the two entries in _fields.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNSignerIdentifier
    implements ASNTypeConstants
{

    public ASNSignerIdentifier()
    {
        m_issuerAndSerialNumber = null;
        m_subjectKeyIdentifier = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
    /**
     * Starts at 0, which selects m_issuerAndSerialNumber, before any alternative field is
     * assigned. Setting it to ASNSignerIdentifier_subjectKeyIdentifier, which is 1, points at
     * _fields[1].
     */
    public int _index;
    public static final int ASNSignerIdentifier_issuerAndSerialNumber = 0;
    public ASNIssuerAndSerialNumber m_issuerAndSerialNumber;
    public static final int ASNSignerIdentifier_subjectKeyIdentifier = 1;
    public ASNSubjectKeyIdentifier m_subjectKeyIdentifier;
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_issuerAndSerialNumber", -1), new TagInfo(-1, 2, 0, 36, "m_subjectKeyIdentifier", -1)
        };
        _fields = fieldInfos;
    }
}
