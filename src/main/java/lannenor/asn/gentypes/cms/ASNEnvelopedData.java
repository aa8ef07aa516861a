/*
 * Record for enveloped content, holding per-recipient key data in m_recipientInfos beside the
 * encrypted content info, with optional originator info and unprotected attributes around them.
 * Its shape is ASNEncryptedData with originator and recipient parts added.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNEnvelopedData
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * The two optional entries carry 2 with third arguments 0 and 1, while required ones stay at
	 * -1; keep this order aligned with the fields below.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, 2, 0,37,"m_originatorInfo", -1),
		new TagInfo(-1, -1, -1,0,"m_recipientInfos", -1),
		new TagInfo(-1, -1, -1,0,"m_encryptedContentInfo", -1),
		new TagInfo(-1, 2, 1,37,"m_unprotectedAttrs", -1)
	};
	public ASNCMSVersion m_version;
	public ASNOriginatorInfo m_originatorInfo; /* optional */
	public ASNRecipientInfos m_recipientInfos; 
	public ASNEncryptedContentInfo m_encryptedContentInfo; 
	public ASNUnprotectedAttributes m_unprotectedAttrs; /* optional */
}
