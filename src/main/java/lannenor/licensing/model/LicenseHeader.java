/*
 * Describes the license header as a three-field ASN structure for the lannenor.asn encoder. _self
 * carries the type's own tag settings, and _fields lists the fields by name: version, file hash,
 * then counter and renewal details.
 */
package lannenor.licensing.model;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * @brief Structure/ASN representation of License Header
 */
public class LicenseHeader implements ASNTypeConstants {
    public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);

    public LicenseVersion m_version;
    public ASNBaseType m_fileHash;
    public RenewalDetails m_counterAndRenewalDetails;

    /**
     * The strings repeat the public field names above, so renaming a field means updating its
     * entry here as well.
     */
    public static final TagInfo[] _fields =
        new TagInfo[] { 
            new TagInfo(-1, -1, -1, 0, "m_version", -1),                 
            new TagInfo(-1, -1, -1, 0, "m_fileHash", -1),                 
            new TagInfo(-1, -1, -1, 0, "m_counterAndRenewalDetails", -1)                 
        };

}
