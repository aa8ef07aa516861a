/*
 * Wraps an array of extension attributes as m_val, with _self naming that member and ending in 12,
 * as ASNAttribute_values does.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtensionAttributes
 *
 **/
public class ASNExtensionAttributes implements ASNTypeConstants {
	 /**
	  * ASNConstants declares m_ub_extension_attributes as 256, but the array length is not limited
	  * here.
	  */
	 public ASNExtensionAttribute[] m_val;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 12);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_val", -1)
};
}
