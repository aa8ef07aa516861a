/*
 * Algorithm identifier subtype for key wrap algorithms that adds only its own _self metadata to
 * ASNAlgorithmIdentifier.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNKeyWrapAlgorithm
	extends ASNAlgorithmIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
