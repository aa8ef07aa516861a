/*
 * Maps the ten-member SEQUENCE signed inside a certificate, from version through extensions, onto
 * public fields. The _fields table gives each member's tagging and optionality in schema order.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//   ASNTBSCertificate ::= SEQUENCE
//        {
//        ASNversion         
//           [0]  ASNVersion  DEFAULT 0,
//        ASNserialNumber    
//           ASNCertificateSerialNumber,
//        ASNsignature       
//           ASNAlgorithmIdentifier,
//        ASNissuer          
//           ASNName,
//        ASNvalidity        
//           ASNValidity,
//        ASNsubject         
//           ASNName,
//        ASNsubjectPublicKeyInfo        
//           ASNSubjectPublicKeyInfo,
//        ASNissuerUniqueID          
//           [1] IMPLICIT ASNBitString OPTIONAL,
//        ASNsubjectUniqueID         
//           [2] IMPLICIT ASNBitString OPTIONAL,
//        ASNextensions              
//           [3] ASNExtensions       OPTIONAL
//        }

public class ASNTBSCertificate implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNVersion m_version;
    /**
     * Holds 0, the schema DEFAULT for version. The version entry in _fields is the only one with
     * 40 in its fourth argument.
     */
    public static final int m_default_m_version = 0;
    
    public ASNCertificateSerialNumber m_serialNumber;
    public ASNAlgorithmIdentifier m_signature;
    public ASNName m_issuer;
    public ASNValidity m_validity;
    public ASNName m_subject;
    public ASNSubjectPublicKeyInfo m_subjectPublicKeyInfo;
    /**
     * Both unique IDs use ASNUniqueIdentifier, the ASNBitString subtype.
     */
    public ASNUniqueIdentifier m_issuerUniqueID;
    public ASNUniqueIdentifier m_subjectUniqueID;
    public ASNExtensions m_extensions;
    
    /**
     * Entries with 1 as first argument match the explicitly tagged [0] and [3] members, while the
     * IMPLICIT [1] and [2] unique IDs have -1 there and 37 as fourth argument. The third argument
     * is the context tag number in each case, and untagged members keep -1, -1, -1 and 0.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(1,2,0,40,"m_version",-1),
    new TagInfo(-1,-1,-1,0,"m_serialNumber",-1),
    new TagInfo(-1,-1,-1,0,"m_signature",-1),
    new TagInfo(-1,-1,-1,0,"m_issuer",-1),
    new TagInfo(-1,-1,-1,0,"m_validity",-1),
    new TagInfo(-1,-1,-1,0,"m_subject",-1),
    new TagInfo(-1,-1,-1,0,"m_subjectPublicKeyInfo",-1),
    new TagInfo(-1,2,1,37,"m_issuerUniqueID",-1),
    new TagInfo(-1,2,2,37,"m_subjectUniqueID",-1),
    new TagInfo(1,2,3,33,"m_extensions",-1) };
}
