package lannenor.asn.gentypes.pkixtsp;

/**
 * This class provides constants for the time-stamp protocol types.<br>
 * Object ids are provided as string values.<br>
 * 
 */
public class ASNConstants {

    /**
     * Dotted-decimal content-type OID that marks encapsulated content as TSTInfo.
     */
    public static final String m_id_ct_TSTInfo = "1.2.840.113549.1.9.16.1.4";

} // EOC ASNConstants
