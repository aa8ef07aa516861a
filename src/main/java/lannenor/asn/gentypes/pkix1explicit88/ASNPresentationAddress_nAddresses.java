/*
 * Wraps the SET OF octet strings that fills the nAddresses member of ASNPresentationAddress,
 * keeping the elements in the m_val array.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNnAddresses   
//          [3] SET SIZE (1..MAX) OF 
//          OCTET STRING}
public class ASNPresentationAddress_nAddresses implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",12);
    public ASNBaseType[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
