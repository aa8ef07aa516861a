/*
 * A PrintableString subtype that serves as the element type of ASNOrganizationalUnitNames, adding
 * only a static TagInfo descriptor.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNOrganizationalUnitName ::= 
//     PrintableString
public class ASNOrganizationalUnitName extends PrintableString {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
