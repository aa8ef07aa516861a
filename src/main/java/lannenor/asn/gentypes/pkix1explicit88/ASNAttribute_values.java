/*
 * Wraps an array of attribute values as the single member m_val, which _self names and whose _self
 * ends in 12.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAttribute_values
 *
 **/
public class ASNAttribute_values implements ASNTypeConstants {
	 /**
	  * Holds zero or more values, and nothing here bounds the array's length.
	  */
	 public ASNAttributeValue[] m_val;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 12);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_val", -1)
};
}
