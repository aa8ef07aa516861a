/*
 * Wraps a SEQUENCE OF organizational unit names as the single array field m_val, with element
 * order kept as in the array.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNOrganizationalUnitNames ::= 
//     SEQUENCE OF 
//     ASNOrganizationalUnitName
public class ASNOrganizationalUnitNames implements ASNTypeConstants {
    /**
     * The descriptor names m_val, as in the other SEQUENCE OF and SET OF wrappers here, where
     * single-valued types leave that string empty.
     */
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public ASNOrganizationalUnitName[] m_val;
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
