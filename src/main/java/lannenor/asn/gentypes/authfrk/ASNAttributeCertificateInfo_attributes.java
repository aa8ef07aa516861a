/*
 * Wraps a list of Attribute values in the single array member m_val, which is named both in _self
 * and in the one _fields entry.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttribute;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateInfo_attributes
 */
public class ASNAttributeCertificateInfo_attributes implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_val", -1)
	};

	//Module members
	public ASNAttribute[] m_val;
}
