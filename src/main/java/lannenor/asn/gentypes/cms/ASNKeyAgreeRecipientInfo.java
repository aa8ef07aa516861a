/*
 * Recipient entry for key agreement: a version, originator key data, optional user keying
 * material, the key encryption algorithm and the per-recipient encrypted keys.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNKeyAgreeRecipientInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * m_originator and m_ukm both start with 1 and 2 and take third arguments 0 and 1, but end in
	 * 32 and 33; only m_ukm is marked optional on its field.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(1, 2, 0,32,"m_originator", -1),
		new TagInfo(1, 2, 1,33,"m_ukm", -1),
		new TagInfo(-1, -1, -1,0,"m_keyEncryptionAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_recipientEncryptedKeys", -1)
	};
	public ASNCMSVersion m_version;
	public ASNOriginatorIdentifierOrKey m_originator;
	public ASNUserKeyingMaterial m_ukm; /* optional */
	public ASNKeyEncryptionAlgorithmIdentifier m_keyEncryptionAlgorithm;
	public ASNRecipientEncryptedKeys m_recipientEncryptedKeys;
}
