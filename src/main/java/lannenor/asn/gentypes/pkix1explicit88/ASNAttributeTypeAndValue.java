/*
 * Pairs one attribute type with a single value, unlike ASNAttribute, which holds an array of
 * values.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAttributeTypeAndValue
 *
 **/
public class ASNAttributeTypeAndValue implements ASNTypeConstants {
	 public ASNAttributeType m_type ;
	 /**
	  * Typed as ASNAttributeValue, which extends AsnNode, so any node type can sit here.
	  */
	 public ASNAttributeValue m_value ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_type", -1),
	new TagInfo(-1, -1, -1, 0, "m_value", -1)
};
}
