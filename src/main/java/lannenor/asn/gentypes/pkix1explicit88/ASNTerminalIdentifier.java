/*
 * A PrintableString subtype for terminal identifiers, adding only its own static TagInfo
 * descriptor and no fields.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNTerminalIdentifier ::= 
//     PrintableString(SIZE (1..ub-terminal-id-length))
public class ASNTerminalIdentifier extends PrintableString {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
