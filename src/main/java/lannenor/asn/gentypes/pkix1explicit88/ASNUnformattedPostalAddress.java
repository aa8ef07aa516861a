/*
 * Maps a SET of two optional members: a list of printable address lines kept in its own wrapper
 * class and a teletex string held as AnyType.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AnyType;
import lannenor.asn.util.TagInfo;

//ASNUnformattedPostalAddress ::= 
//     SET
//{
//     ASNprintable-address   
//          SEQUENCE SIZE (1..ub-pds-physical-address-lines) OF
//          PrintableString OPTIONAL,
//     ASNteletex-string      
//          TeletexString   OPTIONAL}
public class ASNUnformattedPostalAddress implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",13);
    public ASNUnformattedPostalAddress_printable_address m_printable_address;
    public AnyType m_teletex_string;
    /**
     * Both entries carry 1 in the fourth argument, matching the two OPTIONAL members.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,1,"m_printable_address",-1),
    new TagInfo(-1,-1,-1,1,"m_teletex_string",-1) };
}
