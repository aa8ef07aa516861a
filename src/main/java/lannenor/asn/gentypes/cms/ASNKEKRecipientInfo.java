/*
 * Recipient entry tied to a key-encryption key: a version, the ASNKEKIdentifier naming that key,
 * the key encryption algorithm and the encrypted key, all four required.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNKEKRecipientInfo
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, -1, -1,0,"m_kekid", -1),
		new TagInfo(-1, -1, -1,0,"m_keyEncryptionAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_encryptedKey", -1)
	};
	public ASNCMSVersion m_version;
	public ASNKEKIdentifier m_kekid;
	public ASNKeyEncryptionAlgorithmIdentifier m_keyEncryptionAlgorithm;
	public ASNEncryptedKey m_encryptedKey;
}
