/*
 * Represents PrivateKeyUsagePeriod as optional notBefore and notAfter times, both held as
 * ASNGeneralizedTime. _fields gives them tags 0 and 1 in declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNPrivateKeyUsagePeriod ::= SEQUENCE {notBefore [0] ASNTime OPTIONAL;notAfter [1] ASNTime OPTIONAL} */
public class ASNPrivateKeyUsagePeriod implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNGeneralizedTime m_notBefore;
	public ASNGeneralizedTime m_notAfter;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, 2, 0, 37, "m_notBefore", -1), new TagInfo(-1,
	2, 1, 37, "m_notAfter", -1)};
}
