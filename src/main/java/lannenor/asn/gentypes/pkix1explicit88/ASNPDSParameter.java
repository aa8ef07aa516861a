/*
 * Holds an ASN.1 SET of two optional strings. It is the base class of the PDS-related types in
 * this package, such as ASNStreetAddress and ASNPostOfficeBoxAddress, which inherit both fields
 * and add only their own descriptor.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNPDSParameter ::= 
//     SET
//{
//     ASNprintable-string 
//          PrintableString 
//            OPTIONAL,
//     ASNteletex-string   
//          TeletexString   
//            OPTIONAL
//}
public class ASNPDSParameter implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",13);
    public PrintableString m_printable_string;
    /**
     * The teletex member is held through the generic AnyType class rather than a dedicated string
     * class.
     */
    public AnyType m_teletex_string;

    /**
     * Both entries carry 1 in the fourth argument, the value used for OPTIONAL members throughout
     * these classes.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,1,"m_printable_string",-1),
    new TagInfo(-1,-1,-1,1,"m_teletex_string",-1) };
}
