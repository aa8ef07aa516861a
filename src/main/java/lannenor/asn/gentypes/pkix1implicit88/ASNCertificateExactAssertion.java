/*
 * Matches one exact certificate by its serial number and issuer name, both typed from the
 * explicit-tag module package. The _fields entries list the two fields in declaration order with
 * identical arguments.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificateSerialNumber;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

public class ASNCertificateExactAssertion implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNCertificateSerialNumber m_serialNumber;
   public ASNName m_issuer;
   public static final TagInfo[] _fields;

   public ASNCertificateExactAssertion() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_serialNumber", -1), new TagInfo(-1, -1, -1, 0, "m_issuer", -1)};
   }
}
