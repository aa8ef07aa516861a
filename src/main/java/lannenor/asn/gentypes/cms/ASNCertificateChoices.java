/*
 * Holds one of three certificate forms, a plain certificate, an extended certificate or an
 * attribute certificate, each in its own field next to an _index selector.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.authfrk.ASNAttributeCertificate;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.util.TagInfo;

public class ASNCertificateChoices
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 14);
	/**
	 * Only the second and third alternatives carry 2 with 0 or 1 and end in 36; the plain
	 * certificate entry stays all -1.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_certificate", -1),
		new TagInfo(-1, 2, 0,36,"m_extendedCertificate", -1),
		new TagInfo(-1, 2, 1,36,"m_attrCert", -1)
	};
	/**
	 * Each constant below equals its alternative's position in _fields, e.g.
	 * ASNCertificateChoices_attrCert is 2 and _fields[2] names m_attrCert, so reordering entries
	 * means renumbering the constants.
	 */
	public int _index;
	public final static int ASNCertificateChoices_certificate = 0;
	public ASNCertificate m_certificate;
	public final static int ASNCertificateChoices_extendedCertificate = 1;
	public ASNExtendedCertificate m_extendedCertificate;
	public final static int ASNCertificateChoices_attrCert = 2;
	public ASNAttributeCertificate m_attrCert;
}
