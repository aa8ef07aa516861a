/*
 * Holds an issuer's GeneralNames together with an IssuerSerial certificate ID and an
 * ObjectDigestInfo. The _fields entries for the last two use the same arguments as the matching
 * ASNHolder entries.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralNames;
import lannenor.asn.util.TagInfo;

/**
 * Type: V2Form
 */
public class ASNV2Form implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * m_issuerName comes first with its own distinct entry; the other two entries count 0 and 1 in
	 * the third argument.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 1, "m_issuerName", -1),
		new TagInfo(-1, 2, 0, 37, "m_baseCertificateID", -1),
		new TagInfo(-1, 2, 1, 37, "m_objectDigestInfo", -1)
	};

	//Module members
	public ASNGeneralNames m_issuerName;
	public ASNIssuerSerial m_baseCertificateID;
	public ASNObjectDigestInfo m_objectDigestInfo;
}
