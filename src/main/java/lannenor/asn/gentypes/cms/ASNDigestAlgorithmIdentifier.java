/*
 * Algorithm identifier subtype for digest algorithms, used by ASNDigestInfo, ASNDigestedData,
 * ASNAuthenticatedData and the ASNDigestAlgorithmIdentifiers list.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNDigestAlgorithmIdentifier
	extends ASNAlgorithmIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
