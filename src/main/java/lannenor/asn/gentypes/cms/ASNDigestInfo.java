/*
 * Couples a digest algorithm with a digest value; both _fields entries carry -1 in every tag
 * argument, like the other required fields here.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNDigestInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_digestAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_digest", -1)
	};
	public ASNDigestAlgorithmIdentifier m_digestAlgorithm;
	public ASNDigest m_digest;
}
