/*
 * An ASNBitString subtype used by ASNTBSCertificate for the issuer and subject unique IDs, adding
 * only its own descriptor.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.util.TagInfo;

//ASNUniqueIdentifier ::= 
//     ASNBitString
public class ASNUniqueIdentifier extends ASNBitString {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
