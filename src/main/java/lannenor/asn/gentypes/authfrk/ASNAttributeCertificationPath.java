/*
 * Pairs an attribute certificate with an acPath member: a sequence of ACPathData entries, each
 * holding a certificate and an attribute certificate.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificationPath
 */
public class ASNAttributeCertificationPath implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * The entries follow member order, and each repeats its member's name.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_attributeCertificate", -1),
		new TagInfo(-1, -1, -1, 1, "m_acPath", -1)
	};

	//Module members
	public ASNAttributeCertificate m_attributeCertificate;
	public ASNAttributeCertificationPath_acPath m_acPath;
}
