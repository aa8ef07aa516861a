/*
 * Holds one PKIX AccessDescription pair: an object identifier naming the access method and a
 * general name giving where to reach it. The static _fields table lists both instance fields in
 * declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

public class ASNAccessDescription implements lannenor.asn.basictypes.ASNTypeConstants {
   public static final lannenor.asn.util.TagInfo _self = new lannenor.asn.util.TagInfo(-1, -1, -1, 0, "", 10);
   public lannenor.asn.basictypes.ASNObjectIdentifier m_accessMethod;
   public lannenor.asn.gentypes.pkix1implicit88.ASNGeneralName m_accessLocation;
   public static final lannenor.asn.util.TagInfo[] _fields;

   public ASNAccessDescription() {
   }

   static {
      _fields = new lannenor.asn.util.TagInfo[]{new lannenor.asn.util.TagInfo(-1, -1, -1, 0, "m_accessMethod", -1), new lannenor.asn.util.TagInfo(-1, -1, -1, 0, "m_accessLocation", -1)};
   }
}
