/*
 * Maps a required type and value pair of teletex strings, both held as AnyType, onto a two-member
 * SEQUENCE.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AnyType;
import lannenor.asn.util.TagInfo;

//ASNTeletexDomainDefinedAttribute ::= 
//     SEQUENCE
//{
//     ASNtype      
//          TeletexString,
//     ASNvalue     
//          TeletexString}
public class ASNTeletexDomainDefinedAttribute implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public AnyType m_type;
    public AnyType m_value;
    
    
    /**
     * Both entries carry 0 in the fourth argument, the value used for required members.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_type",-1),
    new TagInfo(-1,-1,-1,0,"m_value",-1) };
}
