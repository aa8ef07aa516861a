/*
 * Collects six fields: version, digest algorithms, encapsulated content, certificates, revocation
 * lists and signer infos. _fields lists all six in declaration order. The constructor explicitly
 * nulls only m_certificates and m_crls, though every reference field starts null anyway.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNSignedData
    implements ASNTypeConstants
{

    public ASNSignedData()
    {
        m_certificates = null;
        m_crls = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNCMSVersion m_version;
    public ASNDigestAlgorithmIdentifiers m_digestAlgorithms;
    public ASNEncapsulatedContentInfo m_encapContentInfo;
    public ASNCertificateSet m_certificates;
    public ASNCertificateRevocationLists m_crls;
    public ASNSignerInfos m_signerInfos;
    public static final TagInfo _fields[];

    static 
    {
        // m_certificates and m_crls are the only entries that use 2, 0 or 1, and 37 in place of
        // -1, -1, 0. Their position between m_encapContentInfo and m_signerInfos follows the field
        // order.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_version", -1), new TagInfo(-1, -1, -1, 0, "m_digestAlgorithms", -1), new TagInfo(-1, -1, -1, 0, "m_encapContentInfo", -1), new TagInfo(-1, 2, 0, 37, "m_certificates", -1), 
            new TagInfo(-1, 2, 1, 37, "m_crls", -1), new TagInfo(-1, -1, -1, 0, "m_signerInfos", -1)
        };
        _fields = fieldInfos;
    }
}
