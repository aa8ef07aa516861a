/*
 * Holds the start and end of an attribute certificate's validity as two GeneralizedTime values.
 * Static TagInfo records describe the type and both members, in order.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttCertValidityPeriod
 */
public class ASNAttCertValidityPeriod implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * Entry order follows member order, with notBefore first and notAfter second.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_notBeforeTime", -1),
		new TagInfo(-1, -1, -1, 0, "m_notAfterTime", -1)
	};

	//Module members
	public ASNGeneralizedTime m_notBeforeTime;
	public ASNGeneralizedTime m_notAfterTime;
}
