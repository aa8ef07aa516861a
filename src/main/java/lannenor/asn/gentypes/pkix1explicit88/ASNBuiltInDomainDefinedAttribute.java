/*
 * Holds one domain-defined attribute as a type and a value, both printable strings, in that field
 * and _fields order.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNBuiltInDomainDefinedAttribute
 *
 **/
public class ASNBuiltInDomainDefinedAttribute implements ASNTypeConstants {
	 public PrintableString m_type ;
	 /**
	  * ASNConstants declares m_ub_domain_defined_attribute_type_length (8) and
	  * m_ub_domain_defined_attribute_value_length (128), but neither is applied here.
	  */
	 public PrintableString m_value ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_type", -1),
	new TagInfo(-1, -1, -1, 0, "m_value", -1)
};
}
