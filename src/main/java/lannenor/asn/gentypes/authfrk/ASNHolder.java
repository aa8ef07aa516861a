/*
 * Holds three ways to identify a certificate holder as separate public fields rather than an
 * indexed choice: an IssuerSerial, GeneralNames and an ObjectDigestInfo.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralNames;
import lannenor.asn.util.TagInfo;

/**
 * Type: Holder
 */
public class ASNHolder implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * The third arguments 0, 1 and 2 follow member order.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, 2, 0, 37, "m_baseCertificateID", -1),
		new TagInfo(-1, 2, 1, 37, "m_entityName", -1),
		new TagInfo(-1, 2, 2, 37, "m_objectDigestInfo", -1)
	};

	//Module members
	public ASNIssuerSerial m_baseCertificateID;
	public ASNGeneralNames m_entityName;
	public ASNObjectDigestInfo m_objectDigestInfo;
}
