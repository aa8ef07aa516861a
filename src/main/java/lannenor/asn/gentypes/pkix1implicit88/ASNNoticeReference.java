/*
 * Pairs an organization's display text with a list of notice numbers. Both members are required,
 * and the two _fields entries follow their declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNNoticeReference ::= SEQUENCE {organization ASNDisplayText;noticeNumbers ASNNoticeReference_noticeNumbers} */
public class ASNNoticeReference implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNDisplayText m_organization;
	public ASNNoticeReference_noticeNumbers m_noticeNumbers;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_organization", -1), new
	TagInfo(-1, -1, -1, 0, "m_noticeNumbers", -1)};
}
