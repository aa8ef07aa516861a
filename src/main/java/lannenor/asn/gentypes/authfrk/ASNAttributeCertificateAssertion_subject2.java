/*
 * Represents one of two alternatives, an IssuerSerial certificate ID or a Name, with the constants
 * 0 and 1 and an _index field to tell them apart.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateAssertion_subject2
 */
public class ASNAttributeCertificateAssertion_subject2 implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	public static final TagInfo[] _fields = {
		new TagInfo(1, 2, 0, 32, "m_baseCertificateID", -1),
		new TagInfo(1, 2, 1, 32, "m_subjectName", -1)
	};

	//Module members
	public static final int ASNsubject2_baseCertificateID = 0;
	public ASNIssuerSerial m_baseCertificateID;
	public static final int ASNsubject2_subjectName = 1;
	public ASNName m_subjectName;

	// Index for this instance
	public int _index;
}
