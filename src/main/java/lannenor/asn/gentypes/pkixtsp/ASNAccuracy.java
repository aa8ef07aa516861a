/*
 * Holds the seconds, millis and micros parts of an Accuracy value as public integer fields. _self
 * and _fields describe the type and each field by name, in declaration order.
 */
package lannenor.asn.gentypes.pkixtsp;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * This class represents the ASN.1 type: "Accuracy"<br>
 * 
 */

public class ASNAccuracy implements ASNTypeConstants {

    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public ASNINT m_seconds;

    public ASNINT m_millis;

    public ASNINT m_micros;

    /**
     * m_millis and m_micros differ only in their third argument, 0 and 1. They share 2 and 37,
     * which m_seconds lacks.
     */
    public static final TagInfo[] _fields = {
        new TagInfo(-1, -1, -1, 1, "m_seconds", -1), 
        new TagInfo(-1, 2, 0, 37, "m_millis", -1), 
        new TagInfo(-1, 2, 1, 37, "m_micros", -1), 
    };

} // EOC ASNAccuracy
