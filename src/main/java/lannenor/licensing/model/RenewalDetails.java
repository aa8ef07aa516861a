/*
 * Groups the renewal data of a license header as an ASN structure whose _fields entries follow the
 * declaration order. That data is a server-type change flag, a Uid, a server serial license number
 * and a list of counters.
 */
package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * @brief Structure/ASN representation of renewal details
 */
public class RenewalDetails
    implements ASNTypeConstants
{
    public static final TagInfo _self = new TagInfo(
        -1, -1, -1, 0, "", 10 );

    public ASNBoolean    m_changeServeType;

    public Uid           m_uid;

    public IA5String   m_serverSerialLicNumber;

    public CounterList   m_listOfCounters;

    /**
     * Only the serial-number entry has 1 in the fourth argument, which the TagInfo comments
     * elsewhere call the optional tag for wrapping around a field; the others have 0.
     */
    public static final TagInfo[] _fields = new TagInfo[]
    {
            new TagInfo( -1, -1, -1, 0, "m_changeServeType"     , -1),
            new TagInfo( -1, -1, -1, 0, "m_uid"                 , -1),
            new TagInfo( -1, -1, -1, 1, "m_serverSerialLicNumber", -1),
            new TagInfo( -1, -1, -1, 0, "m_listOfCounters"      , -1),
    };
}
