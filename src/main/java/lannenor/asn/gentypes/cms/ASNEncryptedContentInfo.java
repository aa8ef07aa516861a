/*
 * Describes encrypted content by its content type, the cipher identifier and the optional
 * encrypted content itself; ASNEncryptedData and ASNEnvelopedData both embed it.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNEncryptedContentInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * Only the third entry, for the optional m_encryptedContent, carries 2, 0 and 37.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_contentType", -1),
		new TagInfo(-1, -1, -1,0,"m_contentEncryptionAlgorithm", -1),
		new TagInfo(-1, 2, 0,37,"m_encryptedContent", -1)
	};
	public ASNContentType m_contentType;
	public ASNContentEncryptionAlgorithmIdentifier m_contentEncryptionAlgorithm;
	public ASNEncryptedContent m_encryptedContent; /* optional */
}
