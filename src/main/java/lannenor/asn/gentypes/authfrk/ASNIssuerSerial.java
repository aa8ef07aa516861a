/*
 * Identifies a certificate by its issuer's GeneralNames, its serial number and an issuer unique
 * identifier. These are public fields from the PKIX modules, described in order by _fields.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNUniqueIdentifier;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralNames;
import lannenor.asn.util.TagInfo;

/**
 * Type: IssuerSerial
 */
public class ASNIssuerSerial implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * m_issuerUID's entry has 1 as its fourth argument, where the other two entries have 0. Keep
	 * the entries aligned with the members when editing.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_issuer", -1),
		new TagInfo(-1, -1, -1, 0, "m_serial", -1),
		new TagInfo(-1, -1, -1, 1, "m_issuerUID", -1)
	};

	//Module members
	public ASNGeneralNames m_issuer;
	public ASNCertificateSerialNumber m_serial;
	public ASNUniqueIdentifier m_issuerUID;
}
