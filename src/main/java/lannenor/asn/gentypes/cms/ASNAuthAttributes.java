/*
 * List of ASNAttribute objects held in m_val, with the same one-entry TagInfo layout as
 * ASNAttribute_attrValues.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAuthAttributes
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"m_val", 12);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_val", -1)
	};
	public ASNAttribute[]  m_val;
}
