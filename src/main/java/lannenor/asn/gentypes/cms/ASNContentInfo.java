/*
 * Pairs a content type identifier with content held as a generic AsnNode, so any kind of content
 * node fits.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNContentInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * m_content is the only entry whose first argument is 1 rather than -1, and it also carries 2,
	 * 0 and 32.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_contentType", -1),
		new TagInfo(1, 2, 0,32,"m_content", -1)
	};
	public ASNContentType m_contentType;
	public AsnNode m_content;
}
