/*
 * Reuses ASNObjectIdentifier unchanged and adds only its own _self, so an attribute type is a
 * plain object identifier.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAttributeType
 *
 **/
public class ASNAttributeType extends ASNObjectIdentifier {

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
