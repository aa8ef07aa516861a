/*
 * Array wrapper whose elements are ASNCertificateChoices, so each member of the set can be a
 * different certificate form.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCertificateSet
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"m_val", 12);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_val", -1)
	};
	public ASNCertificateChoices[]  m_val;
}
