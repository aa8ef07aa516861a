/*
 * Models DisplayText, a choice among visible, BMP and UTF-8 string forms.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.ASNVisibleString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.util.TagInfo;

public class ASNDisplayText implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
   /**
    * The constants 0, 1 and 2 match the positions of m_visibleString, m_bmpString and m_utf8String
    * in _fields, so _index can be compared against them. Adding an alternative means adding a
    * constant, a field and an entry at the same position.
    */
   public int _index;
   public static final int ASNDisplayText_visibleString = 0;
   public ASNVisibleString m_visibleString;
   public static final int ASNDisplayText_bmpString = 1;
   public ASNBMPString m_bmpString;
   public static final int ASNDisplayText_utf8String = 2;
   public ASNUTF8String m_utf8String;
   public static final TagInfo[] _fields;

   public ASNDisplayText() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 0, "m_visibleString", -1), new TagInfo(-1, -1, -1, 0, "m_bmpString", -1), new TagInfo(-1, -1, -1, 0, "m_utf8String", -1)};
   }
}
