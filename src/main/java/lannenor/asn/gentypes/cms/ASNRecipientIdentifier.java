/*
 * Holds either an issuer and serial number or a subject key identifier. _index names the
 * alternative in use, and _fields lists the two in index order.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNRecipientIdentifier
    implements ASNTypeConstants
{

    public ASNRecipientIdentifier()
    {
        m_issuerAndSerialNumber = null;
        m_subjectKeyIdentifier = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
    /**
     * Defaults to 0, which is ASNRecipientIdentifier_issuerAndSerialNumber, so a new object
     * already selects that alternative while its field is still null. Setting it to 1 points at
     * _fields[1], m_subjectKeyIdentifier.
     */
    public int _index;
    public static final int ASNRecipientIdentifier_issuerAndSerialNumber = 0;
    public ASNIssuerAndSerialNumber m_issuerAndSerialNumber;
    public static final int ASNRecipientIdentifier_subjectKeyIdentifier = 1;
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
