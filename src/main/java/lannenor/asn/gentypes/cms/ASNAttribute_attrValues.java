/*
 * Wraps an array of ASNAttributeValue in m_val; _self names m_val and _fields holds a single entry
 * for it, the layout shared by the other array wrappers here.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAttribute_attrValues
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"m_val", 12);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_val", -1)
	};
	public ASNAttributeValue[]  m_val;
}
