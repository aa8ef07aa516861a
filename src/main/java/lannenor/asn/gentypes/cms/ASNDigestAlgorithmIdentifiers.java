/*
 * Array wrapper collecting several ASNDigestAlgorithmIdentifier values in m_val, with the
 * one-entry TagInfo layout used by the other list types.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNDigestAlgorithmIdentifiers
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"m_val", 12);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_val", -1)
	};
	public ASNDigestAlgorithmIdentifier[]  m_val;
}
