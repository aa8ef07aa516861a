/*
 * Holds the four public members of an assertion about attribute certificates: a subject choice, an
 * issuer Name, a GeneralizedTime validity value and a list of attribute types. All four are
 * described by TagInfo records.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificateAssertion
 */
public class ASNAttributeCertificateAssertion implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * The four entries share the same leading arguments and differ only in the third, which runs
	 * from 0 to 3 in member order.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(1, 2, 0, 33, "m_subject2", -1),
		new TagInfo(1, 2, 1, 33, "m_issuer", -1),
		new TagInfo(1, 2, 2, 33, "m_attCertValidity", -1),
		new TagInfo(1, 2, 3, 33, "m_attrType", -1)
	};

	//Module members
	public ASNAttributeCertificateAssertion_subject2 m_subject2;
	public ASNName m_issuer;
	public ASNGeneralizedTime m_attCertValidity;
	public ASNAttributeCertificateAssertion_attrType m_attrType;
}
