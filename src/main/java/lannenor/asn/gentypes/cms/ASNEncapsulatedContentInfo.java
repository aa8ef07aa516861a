/*
 * Names the type of the encapsulated content and may hold the content itself as an ASNBaseType.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNEncapsulatedContentInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * m_eContent carries 1, 2, 0 and 33, unlike m_content in ASNContentInfo, which ends in 32.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_eContentType", -1),
		new TagInfo(1, 2, 0,33,"m_eContent", -1)
	};
	public ASNContentType m_eContentType;
	public ASNBaseType m_eContent; /* optional */
}
