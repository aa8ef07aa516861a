/*
 * Models the authority key identifier extension with three fields: a key identifier, the issuer's
 * general names and the issuer certificate serial number. The serial number type comes from the
 * explicit-tag module package.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.util.TagInfo;

public class ASNAuthorityKeyIdentifier implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNKeyIdentifier m_keyIdentifier;
   public ASNGeneralNames m_authorityCertIssuer;
   public ASNCertificateSerialNumber m_authorityCertSerialNumber;
   public static final TagInfo[] _fields;

   public ASNAuthorityKeyIdentifier() {
   }

   static {
      // The three entries share the same TagInfo arguments except the third, which runs 0, 1, 2 in
      // field order; keep each entry aligned with its declaration.
      _fields = new TagInfo[]{new TagInfo(-1, 2, 0, 37, "m_keyIdentifier", -1), new TagInfo(-1, 2, 1, 37, "m_authorityCertIssuer", -1), new TagInfo(-1, 2, 2, 37, "m_authorityCertSerialNumber", -1)};
   }
}
