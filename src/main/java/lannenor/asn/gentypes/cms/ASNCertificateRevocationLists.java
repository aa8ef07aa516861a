/*
 * Array wrapper for ASNCertificateList entries from the pkix1explicit88 types, stored in m_val and
 * described by a single TagInfo entry of that name.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateList;
import lannenor.asn.util.TagInfo;

public class ASNCertificateRevocationLists
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"m_val", 12);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_val", -1)
	};
	public ASNCertificateList[]  m_val;
}
