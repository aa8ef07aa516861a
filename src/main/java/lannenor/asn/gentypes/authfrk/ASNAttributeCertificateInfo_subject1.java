/*
 * Represents one of two alternatives, an IssuerSerial certificate ID or GeneralNames, tracked
 * through _index. Unlike the subject2 variant, its name alternative is GeneralNames rather than
 * Name.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralNames;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateInfo_subject1
 */
public class ASNAttributeCertificateInfo_subject1 implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	public static final TagInfo[] _fields = {
		new TagInfo(1, 2, 0, 32, "m_baseCertificateID", -1),
		new TagInfo(1, 2, 1, 32, "m_subjectName", -1)
	};

	//Module members
	public static final int ASNsubject1_baseCertificateID = 0;
	public ASNIssuerSerial m_baseCertificateID;
	public static final int ASNsubject1_subjectName = 1;
	public ASNGeneralNames m_subjectName;

	// Index for this instance
	public int _index;
}
