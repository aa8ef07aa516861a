/*
 * Holds a list of CRL distribution points as an array of DistributionPoint values in m_val. That
 * name is repeated by _self and by the single _fields entry.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCRLDistPoints implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
   public ASNDistributionPoint[] m_val;
   public static final TagInfo[] _fields;

   public ASNCRLDistPoints() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_val", -1)};
   }
}
