/*
 * Identifies one exact certificate list by its issuer name, this-update time and distribution
 * point name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

public class ASNCertificateListExactAssertion implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNName m_issuer;
   public ASNUTCTime m_thisUpdate;
   public ASNDistributionPointName m_distributionPoint;
   public static final TagInfo[] _fields;

   public ASNCertificateListExactAssertion() {
   }

   static {
      // Only the m_distributionPoint entry differs, with 1 in place of 0 as its fourth argument;
      // the first two entries have identical arguments.
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_issuer", -1), new TagInfo(-1, -1, -1, 0, "m_thisUpdate", -1), new TagInfo(-1, -1, -1, 1, "m_distributionPoint", -1)};
   }
}
