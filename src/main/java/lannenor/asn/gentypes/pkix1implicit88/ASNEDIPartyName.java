/*
 * Holds an EDI party name as two directory strings: a name assigner and a party name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNDirectoryString;
import lannenor.asn.util.TagInfo;

public class ASNEDIPartyName implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNDirectoryString m_nameAssigner;
   public ASNDirectoryString m_partyName;
   public static final TagInfo[] _fields;

   public ASNEDIPartyName() {
   }

   static {
      // The two entries differ in both their third and fourth arguments, 0 with 33 and 1 with 32,
      // so keep each one paired with its field.
      _fields = new TagInfo[]{new TagInfo(1, 2, 0, 33, "m_nameAssigner", -1), new TagInfo(1, 2, 1, 32, "m_partyName", -1)};
   }
}
