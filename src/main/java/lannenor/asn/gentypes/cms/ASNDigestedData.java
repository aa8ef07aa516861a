/*
 * Record for digested content holding a version, the digest algorithm, the encapsulated content
 * and the digest, in that order; none of its four _fields entries differs from the all -1 pattern,
 * so no field here is marked optional.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNDigestedData
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, -1, -1,0,"m_digestAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_encapContentInfo", -1),
		new TagInfo(-1, -1, -1,0,"m_digest", -1)
	};
	public ASNCMSVersion m_version;
	public ASNDigestAlgorithmIdentifier m_digestAlgorithm;
	public ASNEncapsulatedContentInfo m_encapContentInfo;
	public ASNDigest m_digest;
}
