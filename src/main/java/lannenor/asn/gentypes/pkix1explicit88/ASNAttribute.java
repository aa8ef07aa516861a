/*
 * Pairs an attribute type object identifier with a wrapper holding an array of values, so one type
 * can carry several values.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAttribute
 *
 **/
public class ASNAttribute implements ASNTypeConstants {
	 public ASNAttributeType m_type ;
	 public ASNAttribute_values m_values ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
/**
 * Entries follow the declaration order, m_type then m_values, and name those fields.
 */
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_type", -1),
	new TagInfo(-1, -1, -1, 0, "m_values", -1)
};
}
