/*
 * Holds a SEQUENCE OF ASNTeletexDomainDefinedAttribute pairs as the m_val array, described by a
 * one-entry _fields table that names that array.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNTeletexDomainDefinedAttributes ::= 
//     SEQUENCE SIZE (1..maxNumberOfDomainDefinedAttributes) OF 
//     ASNTeletexDomainDefinedAttribute
public class ASNTeletexDomainDefinedAttributes implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public ASNTeletexDomainDefinedAttribute[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
