/*
 * Identifies a certificate by issuer name and serial number, both taken from the pkix1explicit88
 * types. It serves as the first alternative of ASNKeyAgreeRecipientIdentifier, and both its fields
 * are required.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

public class ASNIssuerAndSerialNumber
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_issuer", -1),
		new TagInfo(-1, -1, -1,0,"m_serialNumber", -1)
	};
	public ASNName m_issuer;
	public ASNCertificateSerialNumber m_serialNumber;
}
