/*
 * Holds an ASN.1 SET OF ASNAttributeTypeAndValue values in the m_val array; it is the element type
 * of ASNRDNSequence.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNRelativeDistinguishedName ::= 
//     SET OF 
//     ASNAttributeTypeAndValue
public class ASNRelativeDistinguishedName implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",12);
    public ASNAttributeTypeAndValue[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
