/*
 * Wraps an array of ASNExtension as m_val. _self names that member and ends in 9, as
 * ASNBuiltInDomainDefinedAttributes does.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtensions
 *
 **/
public class ASNExtensions implements ASNTypeConstants {
	 public ASNExtension[] m_val;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_val", -1)
};
}
