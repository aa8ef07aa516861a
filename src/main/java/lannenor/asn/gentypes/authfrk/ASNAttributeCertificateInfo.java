/*
 * Holds the nine members of an attribute certificate's body as public fields, from version to
 * extensions. Holder, issuer, validity period and attributes are generated types from this
 * package; the other members come from the PKIX modules. The static _fields array lists one
 * TagInfo per member, in the same order as the declarations.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNExtensions;
import lannenor.asn.gentypes.pkix1explicit88.ASNUniqueIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNVersion;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateInfo
 */
public class ASNAttributeCertificateInfo implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * m_version's entry differs from the others in its fourth argument, as do the last two
	 * entries. When reordering members, keep each entry in step with its member.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 8, "m_version", -1),
		new TagInfo(-1, -1, -1, 0, "m_holder", -1),
		new TagInfo(-1, -1, -1, 0, "m_issuer", -1),
		new TagInfo(-1, -1, -1, 0, "m_signature", -1),
		new TagInfo(-1, -1, -1, 0, "m_serialNumber", -1),
		new TagInfo(-1, -1, -1, 0, "m_attCertValidityPeriod", -1),
		new TagInfo(-1, -1, -1, 0, "m_attributes", -1),
		new TagInfo(-1, -1, -1, 1, "m_issuerUniqueID", -1),
		new TagInfo(-1, -1, -1, 1, "m_extensions", -1)
	};

	//Module members
	public static final int m_default_m_version = 0;
	public ASNVersion m_version;
	public ASNHolder m_holder;
	public ASNAttCertIssuer m_issuer;
	public ASNAlgorithmIdentifier m_signature;
	public ASNCertificateSerialNumber m_serialNumber;
	public ASNAttCertValidityPeriod m_attCertValidityPeriod;
	public ASNAttributeCertificateInfo_attributes m_attributes;
	public ASNUniqueIdentifier m_issuerUniqueID;
	public ASNExtensions m_extensions;
}
