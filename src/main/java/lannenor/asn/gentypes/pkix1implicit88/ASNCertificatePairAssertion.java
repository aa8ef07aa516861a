/*
 * Pairs a forward and a reverse certificate assertion, both of type ASNCertificateAssertion. Their
 * _fields entries differ only in the third argument, 0 then 1, following declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCertificatePairAssertion implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNCertificateAssertion m_forwardAssertion;
   public ASNCertificateAssertion m_reverseAssertion;
   public static final TagInfo[] _fields;

   public ASNCertificatePairAssertion() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, 2, 0, 37, "m_forwardAssertion", -1), new TagInfo(-1, 2, 1, 37, "m_reverseAssertion", -1)};
   }
}
