/*
 * Describes one signer's record: version, signer identifier, digest algorithm, signed attributes,
 * signature algorithm, signature value and unsigned attributes. _fields has seven entries that
 * follow that declaration order exactly.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNSignerInfo
    implements ASNTypeConstants
{

    public ASNSignerInfo()
    {
        m_signedAttrs = null;
        m_unsignedAttrs = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
    public ASNCMSVersion m_version;
    public ASNSignerIdentifier m_sid;
    public ASNDigestAlgorithmIdentifier m_digestAlgorithm;
    public ASNSignedAttributes m_signedAttrs;
    public ASNSignatureAlgorithmIdentifier m_signatureAlgorithm;
    public ASNSignatureValue m_signature;
    public ASNUnsignedAttributes m_unsignedAttrs;
    public static final TagInfo _fields[];

    static 
    {
        // m_signedAttrs and m_unsignedAttrs are the only entries that depart from -1, -1, 0. They
        // share 2 and 37 and differ in their third argument, 0 and 1. These are also the two
        // fields the constructor nulls explicitly.
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_version", -1), new TagInfo(-1, -1, -1, 0, "m_sid", -1), new TagInfo(-1, -1, -1, 0, "m_digestAlgorithm", -1), new TagInfo(-1, 2, 0, 37, "m_signedAttrs", -1), 
            new TagInfo(-1, -1, -1, 0, "m_signatureAlgorithm", -1), new TagInfo(-1, -1, -1, 0, "m_signature", -1), new TagInfo(-1, 2, 1, 37, "m_unsignedAttrs", -1)
        };
        _fields = fieldInfos;
    }
}
