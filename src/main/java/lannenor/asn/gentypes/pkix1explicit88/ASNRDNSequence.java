/*
 * Holds an ordered SEQUENCE OF ASNRelativeDistinguishedName entries in m_val; each entry is itself
 * a SET OF attribute type-and-value values.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNRDNSequence ::= 
//     SEQUENCE OF 
//     ASNRelativeDistinguishedName
public class ASNRDNSequence implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public ASNRelativeDistinguishedName[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
