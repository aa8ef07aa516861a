/*
 * Body of an extended certificate: a version, a pkix1explicit88 certificate and an attribute list.
 * m_attributes reuses ASNUnauthAttributes as its type, and none of the three fields is marked
 * optional.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.util.TagInfo;

public class ASNExtendedCertificateInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, -1, -1,0,"m_certificate", -1),
		new TagInfo(-1, -1, -1,0,"m_attributes", -1)
	};
	public ASNCMSVersion m_version;
	public ASNCertificate m_certificate;
	public ASNUnauthAttributes m_attributes;
}
