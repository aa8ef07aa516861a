/*
 * Marker subtype of AsnNode that adds only its own _self TagInfo, so an attribute value can be any
 * node.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.TagInfo;

public class ASNAttributeValue
	extends AsnNode {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
