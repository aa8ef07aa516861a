package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * revokedCertificates_revokedCertificates_2
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code SEQUENCE  { 
 * 		userCertificate CertificateSerialNumber, 
 * 		revocationDate Time, 
 * 		crlEntryExtensions Extensions OPTIONAL}}
 * </pre>
 * 
 */
public class ASNrevokedCertificates_revokedCertificates_2 implements ASNTypeConstants {
	/**
	 * TagInfo for ASNrevokedCertificates_revokedCertificates_2
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * Member userCertificate of ASNrevokedCertificates_revokedCertificates_2.
	 */
	public ASNCertificateSerialNumber m_userCertificate;
	/**
	 * Member revocationDate of ASNrevokedCertificates_revokedCertificates_2.
	 */
	public ASNTime m_revocationDate;
	/**
	 * Optional Member crlEntryExtensions of ASNrevokedCertificates_revokedCertificates_2.
	 */
	public ASNExtensions m_crlEntryExtensions;
	/**
	 * Array of all fields contained in ASNrevokedCertificates_revokedCertificates_2.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_userCertificate", -1),
		new TagInfo(-1, -1, -1, 0, "m_revocationDate", -1),
		new TagInfo(-1, -1, -1, 1, "m_crlEntryExtensions", -1),
	};
}
