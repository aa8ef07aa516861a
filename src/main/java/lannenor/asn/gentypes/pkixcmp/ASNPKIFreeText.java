package lannenor.asn.gentypes.pkixcmp;

import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "PKIFreeText"<br>
 * 
 */

public class ASNPKIFreeText implements ASNTypeConstants {

    /**
     * The name string "m_val" must match the field below, as must the one in _fields.
     */
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);

    /**
     * Elements of the SEQUENCE OF, kept in encoding order.
     */
    public ASNUTF8String[] m_val; // SEQUENCE OF

    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 0, "m_val", -1), 
    };

} // EOC ASNPKIFreeText
