/*
 * Subclass of AsnNode that adds only its own _self, so an attribute value can be any node.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAttributeValue
 *
 **/
public class ASNAttributeValue extends AsnNode {

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
