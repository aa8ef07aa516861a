/*
 * Choice of three alternative encodings for EXTERNAL. _index records which one applies, and only
 * the matching field is meant to hold a value.
 */
package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "EXTERNAL_encoding"<br>
 * 
 */

public class ASNEXTERNAL_encoding implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);

    /**
     * Compared against the ASNencoding_* constants. Each constant equals its alternative's
     * position in _fields, e.g. arbitrary is 2 and is the third entry.
     */
    public int _index;

    public static final int ASNencoding_single_ASN1_type = 0;

    public AsnNode m_single_ASN1_type;

    public static final int ASNencoding_octet_aligned = 1;

    public ASNBaseType m_octet_aligned;

    public static final int ASNencoding_arbitrary = 2;

    public ASNBitString m_arbitrary;

    /**
     * The second and third slots give each alternative 2 followed by its index 0, 1 or 2.
     * m_single_ASN1_type alone begins with 1 and uses 32 instead of 36.
     */
    public static final TagInfo[] _fields = {
        new TagInfo(1, 2, 0, 32, "m_single_ASN1_type", -1), 
        new TagInfo(0, 2, 1, 36, "m_octet_aligned", -1), 
        new TagInfo(0, 2, 2, 36, "m_arbitrary", -1), 
    };

} // EOC ASNEXTERNAL_encoding
