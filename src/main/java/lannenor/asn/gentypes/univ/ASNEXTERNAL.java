/*
 * Describes an EXTERNAL value: optional direct and indirect references, an optional descriptor,
 * and a required encoding choice.
 */
package lannenor.asn.gentypes.univ;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "EXTERNAL"<br>
 * 
 */

public class ASNEXTERNAL implements ASNTypeConstants {

    /**
     * Unlike the other structures here, _self starts with 1, 0 and 8 instead of -1 placeholders
     * and has 36 in the fourth slot.
     */
    public static final TagInfo _self = new TagInfo(1, 0, 8, 36, "", 10);

    public ASNObjectIdentifier m_direct_reference;

    public ASNInteger m_indirect_reference;

    /**
     * m_indirect_reference counts as 0 when no value is held. Its _fields entry has 8, the slot
     * value paired with defaults elsewhere.
     */
    public static final int m_default_m_indirect_reference = 0;

    public ASNObjectDescriptor m_data_value_descriptor;

    public ASNEXTERNAL_encoding m_encoding;

    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 1, "m_direct_reference", -1), 
        new TagInfo(-1, -1, -1, 8, "m_indirect_reference", -1), 
        new TagInfo(-1, -1, -1, 1, "m_data_value_descriptor", -1), 
        new TagInfo(-1, -1, -1, 0, "m_encoding", -1), 
    };

} // EOC ASNEXTERNAL
