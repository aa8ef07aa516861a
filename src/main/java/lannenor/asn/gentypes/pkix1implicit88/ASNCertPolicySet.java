/*
 * Holds a set of certificate policy identifiers in the array m_val. Both _self and the one _fields
 * entry refer to it by name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNCertPolicySet implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
   public ASNCertPolicyId[] m_val;
   public static final TagInfo[] _fields;

   public ASNCertPolicySet() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_val", -1)};
   }
}
