/*
 * Holds the extended key usage list as an array of key purpose identifiers in m_val, which _self
 * and the lone _fields entry both name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNExtendedKeyUsage implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
   public ASNKeyPurposeId[] m_val;
   public static final TagInfo[] _fields;

   public ASNExtendedKeyUsage() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_val", -1)};
   }
}
