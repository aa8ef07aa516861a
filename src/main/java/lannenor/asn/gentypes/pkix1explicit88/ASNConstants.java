/*
 * Collects module-level values as public static finals: object identifiers written as dotted
 * strings, plus small int codes and limits. Each child identifier repeats its parent's text by
 * hand. For example, m_id_qt "1.3.6.1.5.5.7.2" is m_id_pkix plus ".2", and m_id_qt_cps adds ".1"
 * to that. Because these are literals, not concatenations, editing a parent arc leaves its
 * children unchanged. Nothing in the class computes or checks any of these values.
 */
package lannenor.asn.gentypes.pkix1explicit88;

/**
 * Has only static members, so it serves purely as a holder of values.
 */
public class ASNConstants {
/**
* ASNModule PKIX1Explicit88	
**/

// Module Encoding constants
	public final static String m_id_pkix = "1.3.6.1.5.5.7"; // ASNValue
	/**
	 * m_id_pe, m_id_qt, m_id_kp and m_id_ad each add one arc (1, 2, 3 and 48) to the seven arcs of
	 * m_id_pkix.
	 */
	public final static String m_id_pe = "1.3.6.1.5.5.7.1"; // ASNValue
	public final static String m_id_qt = "1.3.6.1.5.5.7.2"; // ASNValue
	public final static String m_id_kp = "1.3.6.1.5.5.7.3"; // ASNValue
	public final static String m_id_ad = "1.3.6.1.5.5.7.48"; // ASNValue
	/**
	 * m_id_qt_cps and m_id_qt_unotice extend m_id_qt with .1 and .2, just as m_id_ad_ocsp and
	 * m_id_ad_caIssuers extend m_id_ad.
	 */
	public final static String m_id_qt_cps = "1.3.6.1.5.5.7.2.1"; // ASNValue
	public final static String m_id_qt_unotice = "1.3.6.1.5.5.7.2.2"; // ASNValue
	public final static String m_id_ad_ocsp = "1.3.6.1.5.5.7.48.1"; // ASNValue
	public final static String m_id_ad_caIssuers = "1.3.6.1.5.5.7.48.2"; // ASNValue
	/**
	 * Every m_id_at_ constant that follows is m_id_at plus one arc, declared in no numeric order
	 * (41, 4, 42, 43, 44, 3 and so on).
	 */
	public final static String m_id_at = "2.5.4"; // ASNValue
	public final static String m_id_at_name = "2.5.4.41"; // ASNValue
	public final static String m_id_at_surname = "2.5.4.4"; // ASNValue
	public final static String m_id_at_givenName = "2.5.4.42"; // ASNValue
	public final static String m_id_at_initials = "2.5.4.43"; // ASNValue
	public final static String m_id_at_generationQualifier = "2.5.4.44"; // ASNValue
	public final static String m_id_at_commonName = "2.5.4.3"; // ASNValue
	public final static String m_id_at_localityName = "2.5.4.7"; // ASNValue
	public final static String m_id_at_stateOrProvinceName = "2.5.4.8"; // ASNValue
	public final static String m_id_at_organizationName = "2.5.4.10"; // ASNValue
	public final static String m_id_at_organizationalUnitName = "2.5.4.11"; // ASNValue
	public final static String m_id_at_title = "2.5.4.12"; // ASNValue
	public final static String m_id_at_dnQualifier = "2.5.4.46"; // ASNValue
	public final static String m_id_at_countryName = "2.5.4.6"; // ASNValue
	/**
	 * m_emailAddress extends m_pkcs_9 by .1, and the signature strings below extend m_pkcs_1. md2
	 * uses .2 and md5 uses .4, so the last arcs are not consecutive.
	 */
	public final static String m_pkcs_9 = "1.2.840.113549.1.9"; // ASNValue
	public final static String m_emailAddress = "1.2.840.113549.1.9.1"; // ASNValue
	public final static String m_pkcs_1 = "1.2.840.113549.1.1"; // ASNValue
	public final static String m_rsaEncryption = "1.2.840.113549.1.1.1"; // ASNValue
	public final static String m_md2WithRSAEncryption = "1.2.840.113549.1.1.2"; // ASNValue
	public final static String m_md5WithRSAEncryption = "1.2.840.113549.1.1.4"; // ASNValue
	public final static String m_sha1WithRSAEncryption = "1.2.840.113549.1.1.5"; // ASNValue
	/**
	 * m_id_dsa_with_sha1 and m_id_dsa share the prefix 1.2.840.10040.4, with last arcs 3 and 1,
	 * while m_dhpublicnumber has a prefix of its own.
	 */
	public final static String m_id_dsa_with_sha1 = "1.2.840.10040.4.3"; // ASNValue
	public final static String m_dhpublicnumber = "1.2.840.10046.2.1"; // ASNValue
	public final static String m_id_dsa = "1.2.840.10040.4.1"; // ASNValue
	/**
	 * These int codes are all distinct and cover 1 to 23, with 6 declared last as
	 * m_teletex_domain_defined_attributes rather than in sequence.
	 */
	public final static int m_common_name = 1; // ASNValue
	public final static int m_teletex_common_name = 2; // ASNValue
	public final static int m_teletex_organization_name = 3; // ASNValue
	public final static int m_teletex_personal_name = 4; // ASNValue
	public final static int m_teletex_organizational_unit_names = 5; // ASNValue
	public final static int m_pds_name = 7; // ASNValue
	public final static int m_physical_delivery_country_name = 8; // ASNValue
	public final static int m_postal_code = 9; // ASNValue
	public final static int m_physical_delivery_office_name = 10; // ASNValue
	public final static int m_physical_delivery_office_number = 11; // ASNValue
	public final static int m_extension_OR_address_components = 12; // ASNValue
	public final static int m_physical_delivery_personal_name = 13; // ASNValue
	public final static int m_physical_delivery_organization_name = 14; // ASNValue
	public final static int m_extension_physical_delivery_address_components = 15; // ASNValue
	public final static int m_unformatted_postal_address = 16; // ASNValue
	public final static int m_street_address = 17; // ASNValue
	public final static int m_post_office_box_address = 18; // ASNValue
	public final static int m_poste_restante_address = 19; // ASNValue
	public final static int m_unique_postal_name = 20; // ASNValue
	public final static int m_local_postal_attributes = 21; // ASNValue
	public final static int m_extended_network_address = 22; // ASNValue
	public final static int m_terminal_type = 23; // ASNValue
	/**
	 * The value 6 fills the gap between m_teletex_organizational_unit_names (5) and m_pds_name
	 * (7).
	 */
	public final static int m_teletex_domain_defined_attributes = 6; // ASNValue
	/**
	 * The m_ub_ values below are independent literals, and several repeat: 128 appears for
	 * locality, state, match and email address. Changing one leaves the others as they were.
	 */
	public final static int m_ub_name = 32768; // ASNValue
	public final static int m_ub_common_name = 64; // ASNValue
	public final static int m_ub_locality_name = 128; // ASNValue
	public final static int m_ub_state_name = 128; // ASNValue
	public final static int m_ub_organization_name = 64; // ASNValue
	public final static int m_ub_organizational_unit_name = 64; // ASNValue
	public final static int m_ub_title = 64; // ASNValue
	public final static int m_ub_match = 128; // ASNValue
	public final static int m_ub_emailaddress_length = 128; // ASNValue
	/**
	 * m_ub_common_name_length repeats the 64 of m_ub_common_name, but as a separate constant.
	 */
	public final static int m_ub_common_name_length = 64; // ASNValue
	public final static int m_ub_country_name_alpha_length = 2; // ASNValue
	public final static int m_ub_country_name_numeric_length = 3; // ASNValue
	public final static int m_ub_domain_defined_attributes = 4; // ASNValue
	public final static int m_ub_domain_defined_attribute_type_length = 8; // ASNValue
	public final static int m_ub_domain_defined_attribute_value_length = 128; // ASNValue
	public final static int m_ub_domain_name_length = 16; // ASNValue
	public final static int m_ub_extension_attributes = 256; // ASNValue
	public final static int m_ub_e163_4_number_length = 15; // ASNValue
	public final static int m_ub_e163_4_sub_address_length = 40; // ASNValue
	public final static int m_ub_generation_qualifier_length = 3; // ASNValue
	public final static int m_ub_given_name_length = 16; // ASNValue
	public final static int m_ub_initials_length = 5; // ASNValue
	public final static int m_ub_integer_options = 256; // ASNValue
	public final static int m_ub_numeric_user_id_length = 32; // ASNValue
	public final static int m_ub_organization_name_length = 64; // ASNValue
	/**
	 * This is 32, while m_ub_organizational_unit_name above is 64; the two constants are not tied
	 * to each other.
	 */
	public final static int m_ub_organizational_unit_name_length = 32; // ASNValue
	public final static int m_ub_organizational_units = 4; // ASNValue
	public final static int m_ub_pds_name_length = 16; // ASNValue
	public final static int m_ub_pds_parameter_length = 30; // ASNValue
	public final static int m_ub_pds_physical_address_lines = 6; // ASNValue
	public final static int m_ub_postal_code_length = 16; // ASNValue
	public final static int m_ub_surname_length = 40; // ASNValue
	public final static int m_ub_terminal_id_length = 24; // ASNValue
	public final static int m_ub_unformatted_address_length = 180; // ASNValue
	public final static int m_ub_x121_address_length = 16; // ASNValue


}
