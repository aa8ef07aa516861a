/*
 * A NumericString value type of its own, inheriting all content from ASNNumericString and adding
 * only a static TagInfo descriptor.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.util.TagInfo;

//ASNNumericUserIdentifier ::= 
//     NumericString
public class ASNNumericUserIdentifier extends ASNNumericString {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
