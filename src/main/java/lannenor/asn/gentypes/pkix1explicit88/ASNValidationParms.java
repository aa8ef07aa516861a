/*
 * Maps a two-member SEQUENCE of a seed bit string and a generation counter integer. Both are
 * required, as the 0 in the fourth argument of their _fields entries shows.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNValidationParms ::= SEQUENCE
//     {
//     ASNseed             
//        ASNBitString,
//     ASNpgenCounter      
//        ASNInteger   }
public class ASNValidationParms implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNBitString m_seed;
    public ASNInteger m_pgenCounter;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_seed",-1),
    new TagInfo(-1,-1,-1,0,"m_pgenCounter",-1) };
}
