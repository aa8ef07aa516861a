/*
 * Wraps a list of attribute types in the single array member m_val, whose name also appears in
 * _self and in the one _fields entry.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttributeType;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateAssertion_attrType
 */
public class ASNAttributeCertificateAssertion_attrType implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 12);
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_val", -1)
	};

	//Module members
	public ASNAttributeType[] m_val;
}
