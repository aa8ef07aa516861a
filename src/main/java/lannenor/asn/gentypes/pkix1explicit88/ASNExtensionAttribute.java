/*
 * Pairs a big-integer attribute type with a value held as any AsnNode. Both _fields entries carry
 * 1 and 2 as their first two arguments, 0 and 1 as the third, and 32 as the fourth.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtensionAttribute
 *
 **/
public class ASNExtensionAttribute implements ASNTypeConstants {
	 public ASNBigInteger m_extension_attribute_type ;
	 public AsnNode m_extension_attribute_value ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(1, 2, 0, 32, "m_extension_attribute_type", -1),
	new TagInfo(1, 2, 1, 32, "m_extension_attribute_value", -1)
};
}
