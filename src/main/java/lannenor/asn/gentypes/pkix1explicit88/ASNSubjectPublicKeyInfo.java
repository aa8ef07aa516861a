/*
 * Pairs an algorithm identifier with the public key bits in a two-member SEQUENCE. Both _fields
 * entries carry 0 in the fourth argument, the value used for required members.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNSubjectPublicKeyInfo ::= 
//        SEQUENCE
//{
//        ASNalgorithm         
//           ASNAlgorithmIdentifier,
//        ASNsubjectPublicKey  
//           ASNBitString  }
public class ASNSubjectPublicKeyInfo implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNAlgorithmIdentifier m_algorithm;
    /**
     * The key arrives as a bit string; its inner structure depends on the algorithm named in
     * m_algorithm.
     */
    public ASNBitString m_subjectPublicKey;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_algorithm",-1),
    new TagInfo(-1,-1,-1,0,"m_subjectPublicKey",-1) };
}
