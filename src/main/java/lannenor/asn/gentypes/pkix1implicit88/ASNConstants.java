/*
 * Collects object identifiers for PKIX certificate and CRL extensions, extended key purposes and
 * hold instructions, all as dotted-decimal strings. Each value is written as a full literal, so no
 * arc is built from another.
 */
package lannenor.asn.gentypes.pkix1implicit88;

public class ASNConstants {
   /**
    * This arc is shared by every m_id_ce_ constant below, but each of them spells it out again, so
    * changing this value does not change them.
    */
   public static final String m_id_ce = "2.5.29";
   public static final String m_id_ce_authorityKeyIdentifier = "2.5.29.35";
   public static final String m_id_ce_subjectKeyIdentifier = "2.5.29.14";
   public static final String m_id_ce_keyUsage = "2.5.29.15";
   public static final String m_id_ce_privateKeyUsagePeriod = "2.5.29.16";
   public static final String m_id_ce_certificatePolicies = "2.5.29.32";
   public static final String m_id_ce_policyMappings = "2.5.29.33";
   public static final String m_id_ce_subjectAltName = "2.5.29.17";
   public static final String m_id_ce_issuerAltName = "2.5.29.18";
   public static final String m_id_ce_subjectDirectoryAttributes = "2.5.29.9";
   public static final String m_id_ce_basicConstraints = "2.5.29.19";
   public static final String m_id_ce_nameConstraints = "2.5.29.30";
   public static final String m_id_ce_policyConstraints = "2.5.29.36";
   public static final String m_id_ce_cRLDistributionPoints = "2.5.29.31";
   public static final String m_id_ce_extKeyUsage = "2.5.29.37";
   /**
    * Key purpose identifiers sit under 1.3.6.1.5.5.7.3 and are numbered 1 through 8 in the order
    * listed.
    */
   public static final String m_id_kp_serverAuth = "1.3.6.1.5.5.7.3.1";
   public static final String m_id_kp_clientAuth = "1.3.6.1.5.5.7.3.2";
   public static final String m_id_kp_codeSigning = "1.3.6.1.5.5.7.3.3";
   public static final String m_id_kp_emailProtection = "1.3.6.1.5.5.7.3.4";
   public static final String m_id_kp_ipsecEndSystem = "1.3.6.1.5.5.7.3.5";
   public static final String m_id_kp_ipsecTunnel = "1.3.6.1.5.5.7.3.6";
   public static final String m_id_kp_ipsecUser = "1.3.6.1.5.5.7.3.7";
   public static final String m_id_kp_timeStamping = "1.3.6.1.5.5.7.3.8";
   /**
    * This identifier lives under the 1.3.6.1.5.5.7.1 arc, not under the id-ce arc or the key
    * purpose arc above.
    */
   public static final String m_id_pe_authorityInfoAccess = "1.3.6.1.5.5.7.1.1";
   /**
    * CRL and CRL entry extension identifiers follow, again written as full literal strings under
    * 2.5.29.
    */
   public static final String m_id_ce_cRLNumber = "2.5.29.20";
   public static final String m_id_ce_issuingDistributionPoint = "2.5.29.28";
   public static final String m_id_ce_deltaCRLIndicator = "2.5.29.27";
   public static final String m_id_ce_cRLReasons = "2.5.29.21";
   public static final String m_id_ce_certificateIssuer = "2.5.29.29";
   public static final String m_id_ce_holdInstruction = "2.5.29.23";
   /**
    * Each hold instruction constant below extends m_holdInstruction by one more arc, numbered 1 to
    * 3, and is written out in full.
    */
   public static final String m_holdInstruction = "2.2.840.10040.2";
   public static final String m_id_holdinstruction_none = "2.2.840.10040.2.1";
   public static final String m_id_holdinstruction_callissuer = "2.2.840.10040.2.2";
   public static final String m_id_holdinstruction_reject = "2.2.840.10040.2.3";
   public static final String m_id_ce_invalidityDate = "2.5.29.24";

   public ASNConstants() {
   }
}
