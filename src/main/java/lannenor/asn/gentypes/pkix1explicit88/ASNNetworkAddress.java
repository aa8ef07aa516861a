/*
 * Gives ASNX121Address a second type name, adding only its own static TagInfo descriptor and no
 * fields.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.util.TagInfo;

//ASNNetworkAddress ::= 
//     ASNX121Address
public class ASNNetworkAddress extends ASNX121Address {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
}
