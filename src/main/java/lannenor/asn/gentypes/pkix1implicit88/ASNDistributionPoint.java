/*
 * Describes one CRL distribution point: a point name, the reasons it covers and the general names
 * of the CRL issuer.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNDistributionPoint implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNDistributionPointName m_distributionPoint;
   public ASNReasonFlags m_reasons;
   public ASNGeneralNames m_cRLIssuer;
   public static final TagInfo[] _fields;

   public ASNDistributionPoint() {
   }

   static {
      // The first entry differs from the other two in its first and fourth arguments; the third
      // argument runs 0, 1, 2 in field order.
      _fields = new TagInfo[]{new TagInfo(1, 2, 0, 33, "m_distributionPoint", -1), new TagInfo(-1, 2, 1, 37, "m_reasons", -1), new TagInfo(-1, 2, 2, 37, "m_cRLIssuer", -1)};
   }
}
