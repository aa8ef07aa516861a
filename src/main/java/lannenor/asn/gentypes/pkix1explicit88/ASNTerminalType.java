/*
 * An ASNInteger subtype whose named constants list the six terminal type values from the schema;
 * the integer value itself is inherited.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

//ASNTerminalType ::= 
//     INTEGER
//{
//     ASNtelex         
//          (3),
//     ASNteletex       
//          (4),
//     ASNg3-facsimile  
//          (5),
//     ASNg4-facsimile  
//          (6),
//     ASNia5-terminal  
//          (7),
//     ASNvideotex      
//          (8)
//     } (
//     ASN0..ub-integer-options)
public class ASNTerminalType extends ASNInteger {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",32);
    /**
     * The constants run from 3 to 8 with no 0 to 2, copying the numbers given in the schema. They
     * are values for the integer, not array positions.
     */
    public static final int ASNTerminalType_telex = 3;

    public static final int ASNTerminalType_teletex = 4;

    public static final int ASNTerminalType_g3_facsimile = 5;

    public static final int ASNTerminalType_g4_facsimile = 6;

    public static final int ASNTerminalType_ia5_terminal = 7;

    public static final int ASNTerminalType_videotex = 8;
}
