/*
 * Holds a SEQUENCE OF ASNTeletexOrganizationalUnitName values as the m_val array, whose name also
 * appears in the _self descriptor and the single _fields entry.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNTeletexOrganizationalUnitNames ::= 
//     SEQUENCE SIZE (1..ub-organizational-units) OF
//     ASNTeletexOrganizationalUnitName
public class ASNTeletexOrganizationalUnitNames implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public ASNTeletexOrganizationalUnitName[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
