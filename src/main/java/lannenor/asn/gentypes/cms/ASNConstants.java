/*
 * Dotted-decimal object identifier strings kept as public String constants, grouped by blank lines
 * into digest and public-key algorithms, key agreement and key wrap, content ciphers, HMAC,
 * content types and attribute types.
 */
package lannenor.asn.gentypes.cms;

public class ASNConstants {
	
	public static final String m_sha_1 = "1.3.14.3.2.26";
	public static final String m_md5 = "1.2.840.113549.2.5";
	public static final String m_id_dsa_with_sha1 = "1.2.840.10040.4.3";
	public static final String m_rsaEncryption = "1.2.840.113549.1.1.1";
	public static final String m_dh_public_number = "1.2.840.10046.2.1";
	
	/**
	 * These three share the prefix 1.2.840.113549.1.9.16.3 and differ only in the last arc: 5, 6
	 * and 7.
	 */
	public static final String m_id_alg_ESDH = "1.2.840.113549.1.9.16.3.5";
	public static final String m_id_alg_CMS3DESwrap = "1.2.840.113549.1.9.16.3.6";
	public static final String m_id_alg_CMSRC2wrap = "1.2.840.113549.1.9.16.3.7";
	
	public static final String m_des_ede3_cbc = "1.2.840.113549.3.7";
	public static final String m_rc2_cbc = "1.2.840.113549.3.2"; 
	
	public static final String m_hMAC_SHA1 = "1.3.6.1.5.5.8.1.2";
	
	/**
	 * m_id_ct_contentInfo and m_id_ct_authData sit under 1.2.840.113549.1.9.16.1, while the other
	 * content types share 1.2.840.113549.1.7 with last arcs 1, 2, 3, 5 and 6.
	 */
	public static final String m_id_ct_contentInfo = "1.2.840.113549.1.9.16.1.6";
	public static final String m_id_data = "1.2.840.113549.1.7.1";
	public static final String m_id_signedData = "1.2.840.113549.1.7.2";
	public static final String m_id_envelopedData = "1.2.840.113549.1.7.3";
	
	public static final String m_id_digestedData = "1.2.840.113549.1.7.5";
	public static final String m_id_encryptedData = "1.2.840.113549.1.7.6";
	public static final String m_id_ct_authData = "1.2.840.113549.1.9.16.1.2";
	
	/**
	 * Attribute type identifiers sharing 1.2.840.113549.1.9, with last arcs 3 to 6.
	 */
	public static final String m_id_contentType = "1.2.840.113549.1.9.3";
	public static final String m_id_messageDigest = "1.2.840.113549.1.9.4";
	public static final String m_id_signingTime = "1.2.840.113549.1.9.5";
	public static final String m_id_countersignature = "1.2.840.113549.1.9.6";
	
	
}
