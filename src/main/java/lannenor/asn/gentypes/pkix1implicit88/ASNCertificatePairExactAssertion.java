/*
 * Pairs forward and reverse exact certificate assertions, each an ASNCertificateExactAssertion
 * holding a serial number and an issuer. The two _fields entries differ only in their third
 * argument, 0 then 1.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCertificatePairExactAssertion implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNCertificateExactAssertion m_forwardAssertion;
   public ASNCertificateExactAssertion m_reverseAssertion;
   public static final TagInfo[] _fields;

   public ASNCertificatePairExactAssertion() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, 2, 0, 37, "m_forwardAssertion", -1), new TagInfo(-1, 2, 1, 37, "m_reverseAssertion", -1)};
   }
}
