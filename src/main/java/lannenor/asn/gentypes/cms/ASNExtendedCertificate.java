/*
 * Signed wrapper holding extended certificate info, the signature algorithm and the signature, all
 * three required; it is one of the alternatives of ASNCertificateChoices.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNExtendedCertificate
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_extendedCertificateInfo", -1),
		new TagInfo(-1, -1, -1,0,"m_signatureAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_signature", -1)
	};
	public ASNExtendedCertificateInfo m_extendedCertificateInfo;
	public ASNSignatureAlgorithmIdentifier m_signatureAlgorithm;
	public ASNSignature m_signature;
}
