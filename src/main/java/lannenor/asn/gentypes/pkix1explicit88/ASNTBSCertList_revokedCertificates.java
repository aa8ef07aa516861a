/*
 * Holds the revoked-entry list of ASNTBSCertList as a SEQUENCE OF array in m_val; each element is
 * an ASNrevokedCertificates_revokedCertificates_2 value.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

//ASNrevokedCertificates 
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
public class ASNTBSCertList_revokedCertificates implements ASNTypeConstants {
    /**
     * The owning m_revokedCertificates field of ASNTBSCertList is marked OPTIONAL in its _fields
     * entry, so this whole wrapper may be absent there.
     */
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"m_val",9);
    public ASNrevokedCertificates_revokedCertificates_2[] m_val;
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_val",-1) };
}
