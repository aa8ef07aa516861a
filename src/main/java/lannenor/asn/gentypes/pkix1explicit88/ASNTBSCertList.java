/*
 * Maps a seven-member SEQUENCE onto public fields typed by other classes of this package, with the
 * revoked-entry list in its own ASNTBSCertList_revokedCertificates wrapper. The _fields table
 * records each member's order, tagging and optionality.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNTBSCertList ::= 
//     SEQUENCE
//{
//     ASNversion              
//          ASNVersion         OPTIONAL,
//     ASNsignature           
//          ASNAlgorithmIdentifier,
//     ASNissuer              
//          ASNName,
//     ASNthisUpdate          
//          ASNTime,
//     ASNnextUpdate          
//          ASNTime             OPTIONAL,
//     ASNrevokedCertificates 
//          SEQUENCE OF
//          SEQUENCE
//          {  
//          ASNuserCertificate                 
//              ASNCertificateSerialNumber,
//          ASNrevocationDate                  
//              ASNTime,
//          ASNcrlEntryExtensions              
//              ASNExtensions       OPTIONAL
//          }                                  OPTIONAL,
//     ASNcrlExtensions       
//          [0] ASNExtensions      OPTIONAL}
public class ASNTBSCertList implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",10);
    public ASNVersion m_version;
    public ASNAlgorithmIdentifier m_signature;
    public ASNName m_issuer;
    /**
     * thisUpdate is required and nextUpdate optional. Both use the ASNTime CHOICE, so either time
     * form can be stored.
     */
    public ASNTime m_thisUpdate;
    public ASNTime m_nextUpdate;
    public ASNTBSCertList_revokedCertificates m_revokedCertificates;
    public ASNExtensions m_crlExtensions;
    /**
     * Entries follow the schema order. Version, nextUpdate and the revoked list carry 1 in the
     * fourth argument for OPTIONAL. Only crlExtensions is context-tagged: its third argument is
     * the tag number 0 and its fourth is 33, as for the other optional tagged members in this
     * package.
     */
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,1,"m_version",-1),
    new TagInfo(-1,-1,-1,0,"m_signature",-1),
    new TagInfo(-1,-1,-1,0,"m_issuer",-1),
    new TagInfo(-1,-1,-1,0,"m_thisUpdate",-1),
    new TagInfo(-1,-1,-1,1,"m_nextUpdate",-1),
    new TagInfo(-1,-1,-1,1,"m_revokedCertificates",-1),
    new TagInfo(1,2,0,33,"m_crlExtensions",-1) };
}
