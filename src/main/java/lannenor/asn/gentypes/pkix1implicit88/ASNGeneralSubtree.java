/*
 * Represents one GeneralSubtree: a required ASNGeneralName base plus minimum and maximum
 * distances, with the TagInfo array listing them in field order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNGeneralSubtree ::= SEQUENCE {base ASNGeneralName;minimum [0] ASNBaseDistance DEFAULT 0;maximum [1] ASNBaseDistance OPTIONAL} */
public class ASNGeneralSubtree implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNGeneralName m_base;
	public ASNBaseDistance m_minimum;
	/**
	 * m_minimum is an ASNBaseDistance object, so the DEFAULT 0 from the ASN.1 comment is stored in
	 * this separate int constant rather than in the field.
	 */
	public static final int m_default_m_minimum = 0;

	public ASNBaseDistance m_maximum;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_base", -1), new TagInfo(-1,
	2, 0, 44, "m_minimum", -1), new TagInfo(-1, 2, 1, 37, "m_maximum", -1)};
}
