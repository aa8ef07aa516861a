/*
 * Record gathering the parts of MAC-authenticated content, from recipient and algorithm data
 * through the encapsulated content to the MAC value, with four optional parts whose metadata
 * differs from the required ones.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAuthenticatedData
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * Each entry matches a public field below in the same order; the four optional fields carry 2
	 * as second argument and 0, 1, 2, 3 as third, while required fields stay at -1, so inserting a
	 * field shifts which entry lines up with which field.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_version", -1),
		new TagInfo(-1, 2, 0,37,"m_originatorInfo", -1),
		new TagInfo(-1, -1, -1,0,"m_recipientInfos", -1),
		new TagInfo(-1, -1, -1,0,"m_macAlgorithm", -1),
		new TagInfo(-1, 2, 1,37,"m_digestAlgorithm", -1),
		new TagInfo(-1, -1, -1,0,"m_encapContentInfo", -1),
		new TagInfo(-1, 2, 2,37,"m_authenticatedAttributes", -1),
		new TagInfo(-1, -1, -1,0,"m_mac", -1),
		new TagInfo(-1, 2, 3,37,"m_unauthenticatedAttributes", -1)
	};
	public ASNCMSVersion m_version;
	public ASNOriginatorInfo m_originatorInfo; /* optional */
	public ASNRecipientInfos m_recipientInfos; 
	public ASNMessageAuthenticationCodeAlgorithm m_macAlgorithm;
	public ASNDigestAlgorithmIdentifier m_digestAlgorithm; /* optional */
	public ASNEncapsulatedContentInfo m_encapContentInfo;
	public ASNAuthAttributes  m_authenticatedAttributes; /* optional */
	public ASNMessageAuthenticationCode m_mac; 
	public ASNUnauthAttributes m_unauthenticatedAttributes; /* optional */
}
