/*
 * Holds either a UTC time or a generalized time, and _index records which one applies. The
 * constants 0 and 1 match the positions of the two entries in _fields. ASNSigningTime inherits all
 * of this and replaces only _self.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.util.TagInfo;

public class ASNTime
    implements ASNTypeConstants
{

    public ASNTime()
    {
        m_utcTime = null;
        m_generalTime = null;
    }

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
    /**
     * Defaults to 0, which is ASNTime_utcTime, so a new object selects m_utcTime even though the
     * constructor leaves that field null.
     */
    public int _index;
    public static final int ASNTime_utcTime = 0;
    public ASNUTCTime m_utcTime;
    public static final int ASNTime_generalTime = 1;
    public ASNGeneralizedTime m_generalTime;
    public static final TagInfo _fields[];

    static 
    {
        TagInfo fieldInfos[] = {
            new TagInfo(-1, -1, -1, 0, "m_utcTime", -1), new TagInfo(-1, -1, -1, 0, "m_generalTime", -1)
        };
        _fields = fieldInfos;
    }
}
