/*
 * Wraps an array of domain-defined attributes as m_val. Its _self ends in 9, as ASNExtensions
 * does, rather than the 12 of ASNAttribute_values.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNBuiltInDomainDefinedAttributes
 *
 **/
public class ASNBuiltInDomainDefinedAttributes implements ASNTypeConstants {
	 /**
	  * ASNConstants declares m_ub_domain_defined_attributes as 4, but the array length is not
	  * limited here.
	  */
	 public ASNBuiltInDomainDefinedAttribute[] m_val;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_val", -1)
};
}
