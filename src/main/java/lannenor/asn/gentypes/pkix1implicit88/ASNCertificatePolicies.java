/*
 * Holds the certificate policies extension as an array of policy information entries in m_val.
 * That name appears again in _self and in the single _fields entry.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCertificatePolicies implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
   public ASNPolicyInformation[] m_val;
   public static final TagInfo[] _fields;

   public ASNCertificatePolicies() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_val", -1)};
   }
}
