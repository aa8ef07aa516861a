/*
 * Holds a certificate assertion as plain data: eleven public member fields, each typed by its own
 * class, plus static TagInfo tables for the type itself and for each member. Callers set and read
 * the fields directly, since the class has no methods.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

public class ASNCertificateAssertion implements ASNTypeConstants {
   /**
    * Ends in 10 like ASNAccessDescription and ASNAnotherName, while the classes with an _index
    * field use 14.
    */
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNCertificateSerialNumber m_serialNumber;
   public ASNName m_issuer;
   public ASNSubjectKeyIdentifier m_subjectKeyIdentifier;
   public ASNAuthorityKeyIdentifier m_authorityKeyIdentifier;
   public ASNUTCTime m_certificateValid;
   public ASNGeneralizedTime m_privateKeyValid;
   public ASNObjectIdentifier m_subjectPublicKeyAlgID;
   public ASNKeyUsage m_keyUsage;
   public ASNAltNameType m_subjectAltName;
   public ASNCertPolicySet m_policy;
   public ASNName m_pathToName;
   /**
    * Built once in the static block with one entry per public field, in declaration order, so a
    * new field needs a matching entry at its position.
    */
   public static final TagInfo[] _fields;

   /**
    * Leaves every field null until a caller assigns it.
    */
   public ASNCertificateAssertion() {
   }

   static {
      // The third arguments 0 to 10 match field order. m_issuer, m_subjectAltName and m_pathToName
      // use 33 where the others use 37, and m_subjectPublicKeyAlgID alone has 0 as its first
      // argument, so keep each value with its field.
      _fields = new TagInfo[]{new TagInfo(-1, 2, 0, 37, "m_serialNumber", -1), new TagInfo(1, 2, 1, 33, "m_issuer", -1), new TagInfo(-1, 2, 2, 37, "m_subjectKeyIdentifier", -1), new TagInfo(-1, 2, 3, 37, "m_authorityKeyIdentifier", -1), new TagInfo(-1, 2, 4, 37, "m_certificateValid", -1), new TagInfo(-1, 2, 5, 37, "m_privateKeyValid", -1), new TagInfo(0, 2, 6, 37, "m_subjectPublicKeyAlgID", -1), new TagInfo(-1, 2, 7, 37, "m_keyUsage", -1), new TagInfo(1, 2, 8, 33, "m_subjectAltName", -1), new TagInfo(-1, 2, 9, 37, "m_policy", -1), new TagInfo(1, 2, 10, 33, "m_pathToName", -1)};
   }
}
