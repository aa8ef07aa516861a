/*
 * Holds a pair of certificate objects as public fields: a public-key certificate and an attribute
 * certificate. Static TagInfo records describe the type and each member, in declaration order.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.util.TagInfo;

/**
 * Type: ACPathData
 */
public class ASNACPathData implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * Each entry repeats its member's name as a string, so renaming a member means updating its
	 * entry too.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(1, 2, 0, 33, "m_certificate", -1),
		new TagInfo(1, 2, 1, 33, "m_attributeCertificate", -1)
	};

	//Module members
	public ASNCertificate m_certificate;
	public ASNAttributeCertificate m_attributeCertificate;
}
