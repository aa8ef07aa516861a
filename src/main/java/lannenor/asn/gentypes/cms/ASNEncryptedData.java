/*
 * Record for encrypted content without recipient data: a version, the encrypted content info and
 * optional unprotected attributes.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNEncryptedData
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * The optional m_unprotectedAttrs entry uses 1 as third argument, the same value its
	 * counterpart has in ASNEnvelopedData, not 0.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, -1, -1,0,"m_encryptedContentInfo", -1),
		new TagInfo(-1, 2, 1,37,"m_unprotectedAttrs", -1)
	};
	public ASNCMSVersion m_version;
	public ASNEncryptedContentInfo m_encryptedContentInfo;
	public ASNUnprotectedAttributes m_unprotectedAttrs; /* optional */
}
