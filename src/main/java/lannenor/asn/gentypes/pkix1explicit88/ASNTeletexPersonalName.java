/*
 * Teletex counterpart of ASNPersonalName: a SET of four name parts under context tags [0] to [3],
 * each held as AnyType.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AnyType;
import lannenor.asn.util.TagInfo;

//ASNTeletexPersonalName ::= 
//     SET
//{
//     ASNsurname                 
//          [0] TeletexString,
//     ASNgiven-name              
//          [1] TeletexString     OPTIONAL,
//     ASNinitials                
//          [2] TeletexString     OPTIONAL,
//     ASNgeneration-qualifier    
//          [3] TeletexString     OPTIONAL}
public class ASNTeletexPersonalName implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",13);
    public AnyType m_surname;
    public AnyType m_given_name;
    public AnyType m_initials;
    public AnyType m_generation_qualifier;
    /**
     * The third argument is the context tag number. The fourth is 32 for the required surname and
     * 33 for the three OPTIONAL parts, matching ASNPersonalName.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(1,2,0,32,"m_surname",-1),
    new TagInfo(1,2,1,33,"m_given_name",-1),
    new TagInfo(1,2,2,33,"m_initials",-1),
    new TagInfo(1,2,3,33,"m_generation_qualifier",-1) };
}
