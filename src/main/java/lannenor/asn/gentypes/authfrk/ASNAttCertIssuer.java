/*
 * Models one of two alternative forms of attribute-certificate issuer: a GeneralNames value or a
 * V2Form. It keeps an _index field and the constants 0 and 1 alongside them.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1implicit88.ASNGeneralNames;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttCertIssuer
 */
public class ASNAttCertIssuer implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_v1Form", -1),
		new TagInfo(-1, 2, 0, 36, "m_v2Form", -1)
	};

	//Module members
	public static final int ASNAttCertIssuer_v1Form = 0;
	public ASNGeneralNames m_v1Form;
	public static final int ASNAttCertIssuer_v2Form = 1;
	public ASNV2Form m_v2Form;

	// Index for this instance
	public int _index;
}
