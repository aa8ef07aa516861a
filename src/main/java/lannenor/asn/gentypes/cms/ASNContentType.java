/*
 * Object identifier subtype that marks the kind of content, as used in ASNContentInfo,
 * ASNEncapsulatedContentInfo and ASNEncryptedContentInfo.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNContentType
	extends ASNObjectIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
