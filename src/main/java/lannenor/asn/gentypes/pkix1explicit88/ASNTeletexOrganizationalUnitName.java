/*
 * Carries a TeletexString unit name through the AnyType base; it is the element type of
 * ASNTeletexOrganizationalUnitNames.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.util.TagInfo;

//ASNTeletexOrganizationalUnitName ::= 
//     TeletexString
public class ASNTeletexOrganizationalUnitName extends AnyType {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
