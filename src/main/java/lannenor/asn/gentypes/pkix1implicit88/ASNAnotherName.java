/*
 * Models AnotherName: an object identifier in m_type_id names the type, and m_value holds the
 * matching content as a generic AsnNode.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAnotherName implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNObjectIdentifier m_type_id;
   public AsnNode m_value;
   public static final TagInfo[] _fields;

   public ASNAnotherName() {
   }

   static {
      // Only the m_value entry has non-default TagInfo arguments; m_type_id uses the same pattern
      // as most fields here.
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_type_id", -1), new TagInfo(1, 2, 0, 32, "m_value", -1)};
   }
}
