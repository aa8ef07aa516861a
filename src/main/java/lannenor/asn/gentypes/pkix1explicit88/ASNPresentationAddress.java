package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNPresentationAddress ::= 
//     SEQUENCE
//{
//     ASNpSelector    
//          [0] OCTET STRING       OPTIONAL,
//     ASNsSelector    
//          [1] OCTET STRING       OPTIONAL,
//     ASNtSelector    
//          [2] OCTET STRING       OPTIONAL,
//     ASNnAddresses   
//          [3] SET SIZE (1..MAX) OF 
//          OCTET STRING}
public class ASNPresentationAddress implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNBaseType m_pSelector;
    public ASNBaseType m_sSelector;
    public ASNBaseType m_tSelector;
    /**
     * The tagged SET OF is a separate class with its own _self and _fields.
     */
    public ASNPresentationAddress_nAddresses m_nAddresses;
    
    
    /**
     * Tags 0 to 3 sit in the third argument. 33 marks the three optional selectors and 32 the
     * required m_nAddresses.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(1,2,0,33,"m_pSelector",-1),
    new TagInfo(1,2,1,33,"m_sSelector",-1),
    new TagInfo(1,2,2,33,"m_tSelector",-1),
    new TagInfo(1,2,3,32,"m_nAddresses",-1) };
}
