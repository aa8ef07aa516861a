/*
 * Gathers the criteria for matching a certificate list: issuer, minimum and maximum CRL numbers,
 * reason flags, a UTC time and a distribution point name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTCTime;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.util.TagInfo;

public class ASNCertificateListAssertion implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNName m_issuer;
   public ASNCRLNumber m_minCRLNumber;
   public ASNCRLNumber m_maxCRLNumber;
   public ASNReasonFlags m_reasonFlags;
   public ASNUTCTime m_dateAndTime;
   public ASNDistributionPointName m_distributionPoint;
   public static final TagInfo[] _fields;

   public ASNCertificateListAssertion() {
   }

   static {
      // Entries follow field declaration order. The two CRL number bounds and the distribution
      // point carry 0, 1 and 2 as their third argument while the others keep -1, so each entry
      // must stay with its field.
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 1, "m_issuer", -1), new TagInfo(-1, 2, 0, 37, "m_minCRLNumber", -1), new TagInfo(-1, 2, 1, 37, "m_maxCRLNumber", -1), new TagInfo(-1, -1, -1, 1, "m_reasonFlags", -1), new TagInfo(-1, -1, -1, 1, "m_dateAndTime", -1), new TagInfo(1, 2, 2, 33, "m_distributionPoint", -1)};
   }
}
