/*
 * Subclass of ASNPDSParameter that adds only its own _self and no members of its own.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtensionPhysicalDeliveryAddressComponents
 *
 **/
public class ASNExtensionPhysicalDeliveryAddressComponents extends ASNPDSParameter {

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
