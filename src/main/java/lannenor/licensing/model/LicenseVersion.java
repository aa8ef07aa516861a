/*
 * Models the license format version as an ASN integer, with its own TagInfo and named constants
 * for formats 0 through 4.
 */
package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * @brief Structure/ASN representation of the LicenseVersion
 */
public class LicenseVersion extends ASNInteger
{
    /**
     * The last argument, 32, is the same value Uid's TagInfo uses; both classes extend ASNInteger.
     */
    public static final TagInfo _self = new TagInfo( -1, -1, -1, 0, "", 32 );

    /** LicensKey Format versions */
    public static final int VERSION_0       = 0;
    public static final int VERSION_1       = 1;
    public static final int VERSION_2       = 2;
    public static final int VERSION_3       = 3;
    public static final int VERSION_4       = 4;
}
