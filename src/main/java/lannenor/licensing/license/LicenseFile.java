package lannenor.licensing.license;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;
import lannenor.licensing.model.LicenseVersion;

/**
 * @brief Structure/ASN representation of the whole license file
 */
public class LicenseFile
    implements ASNTypeConstants
{
    /**
     * Sequence-level tag info; the trailing comments name each argument. This shape is shared by
     * CountersAndUids, LicenseHeader, RenewalDetails and NameValue.
     */
    public static final TagInfo _self = new TagInfo(
        -1,                    // Tag type - SEQUENCE has no tag
        -1,                    // encoding type (p/c) - only valid for ASN types
        -1,                    // encoding method (def/indef) - only valid for ASN types
        0,                     // Optional tag for wrapping around field
        "",                    // Description - readable string, optional
        10);                   // ASN Type to use during encoding/decoding


    /**
     * m_version and m_fileHash lead the sequence here and in LicenseHeader; only the third member
     * differs between the two.
     */
    public LicenseVersion    m_version;
    public ASNBaseType       m_fileHash;

    public CountersAndUids   m_cntAndUidDetails;


    /**
     * Entries name the public fields by their identifiers, in declaration order. A renamed or
     * reordered field needs the same change here.
     */
    public static final TagInfo[] _fields = new TagInfo[]
    {
            new TagInfo( -1, -1, -1, 0, "m_version"   , -1),
            new TagInfo( -1, -1, -1, 0, "m_fileHash"  , -1),
            new TagInfo( -1, -1, -1, 0, "m_cntAndUidDetails", -1),
    };

 }
