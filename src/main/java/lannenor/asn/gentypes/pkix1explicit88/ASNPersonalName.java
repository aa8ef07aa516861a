/*
 * Holds an ASN.1 SET of four PrintableString name parts, each under its own context tag, as public
 * fields described by the _fields table.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

//ASNPersonalName ::= 
//     SET
//{
//     ASNsurname                 
//          [0] PrintableString
//     ASNgiven-name              
//          [1] PrintableString     OPTIONAL,
//     ASNinitials                
//          [2] PrintableString     OPTIONAL,
//     ASNgeneration-qualifier    
//          [3] PrintableString     OPTIONAL}
public class ASNPersonalName implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",13);
    public PrintableString m_surname;
    public PrintableString m_given_name;
    public PrintableString m_initials;
    public PrintableString m_generation_qualifier;
    /**
     * The third argument of each entry equals the context tag number, 0 to 3. The fourth argument
     * is 32 for the required surname and 33 for the three OPTIONAL parts, the same pairing used by
     * ASNTeletexPersonalName.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(1,2,0,32,"m_surname",-1),
    new TagInfo(1,2,1,33,"m_given_name",-1),
    new TagInfo(1,2,2,33,"m_initials",-1),
    new TagInfo(1,2,3,33,"m_generation_qualifier",-1) };
}
