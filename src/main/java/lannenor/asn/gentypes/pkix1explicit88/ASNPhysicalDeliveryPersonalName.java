/*
 * Reuses ASNPDSParameter's two optional string fields under a separate type with its own
 * descriptor.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.util.TagInfo;

//ASNPhysicalDeliveryPersonalName ::= 
//     ASNPDSParameter
public class ASNPhysicalDeliveryPersonalName extends ASNPDSParameter {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
