/*
 * Represents UserNotice as an optional notice reference and optional explicit display text, either
 * of which may be absent. _fields lists both in declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNUserNotice ::= SEQUENCE {noticeRef ASNNoticeReference OPTIONAL;explicitText ASNDisplayText OPTIONAL} */
public class ASNUserNotice implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNNoticeReference m_noticeRef;
	public ASNDisplayText m_explicitText;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 1, "m_noticeRef", -1), new TagInfo(
	-1, -1, -1, 1, "m_explicitText", -1)};
}
