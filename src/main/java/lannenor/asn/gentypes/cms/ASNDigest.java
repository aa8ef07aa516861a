/*
 * Digest value held as an ASNBaseType, with only its own _self metadata added.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

public class ASNDigest
	extends ASNBaseType {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
