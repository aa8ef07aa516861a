/*
 * Carries the noticeNumbers list of ASNNoticeReference as an ASNInteger array in m_val, the single
 * field both static TagInfo entries name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNNoticeReference_noticeNumbers ::= SEQUENCE OF ASNInteger */
public class ASNNoticeReference_noticeNumbers implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
	public ASNInteger[] m_val;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_val", -1)};
}
