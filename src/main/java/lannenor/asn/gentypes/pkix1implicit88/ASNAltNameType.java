/*
 * Models the AltNameType choice: either a built-in name form enumeration or an object identifier
 * for another name form.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAltNameType implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
   /**
    * The alternative constants 0 and 1 equal the positions of m_builtinNameForm and
    * m_otherNameForm in _fields, which gives _index values to compare against.
    */
   public int _index;
   public static final int ASNAltNameType_builtinNameForm = 0;
   public ASNAltNameType_builtinNameForm m_builtinNameForm;
   public static final int ASNAltNameType_otherNameForm = 1;
   public ASNObjectIdentifier m_otherNameForm;
   public static final TagInfo[] _fields;

   public ASNAltNameType() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_builtinNameForm", -1), new TagInfo(-1, -1, -1, 0, "m_otherNameForm", -1)};
   }
}
