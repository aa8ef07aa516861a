/*
 * Represents the time CHOICE used for dates such as thisUpdate and nextUpdate in ASNTBSCertList:
 * one of two time fields is filled and _index says which.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.util.TagInfo;

//ASNTime ::= 
//     CHOICE
//{
//     ASNutcTime        
//          ASNUTCTime,
//     ASNgeneralTime    
//          ASNGeneralizedTime}
public class ASNTime implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1,-1,-1,0,"",14);
    /**
     * A new instance starts with _index 0, the utcTime alternative. The constants below match the
     * order of _fields.
     */
    public int _index;
    public static final int ASNTime_utcTime = 0;
    public ASNUTCTime m_utcTime;
    
    public static final int ASNTime_generalTime = 1;
    public ASNGeneralizedTime m_generalTime;
    
    
    public final static TagInfo[] _fields = {
    new TagInfo(-1,-1,-1,0,"m_utcTime",-1),
    new TagInfo(-1,-1,-1,0,"m_generalTime",-1) };
}
