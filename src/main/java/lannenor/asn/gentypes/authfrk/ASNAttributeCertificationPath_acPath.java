/*
 * Wraps an array of ACPathData entries in m_val, the single member named in _self and in _fields.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificationPath_acPath
 */
public class ASNAttributeCertificationPath_acPath implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_val", -1)
	};

	//Module members
	public ASNACPathData[] m_val;
}
