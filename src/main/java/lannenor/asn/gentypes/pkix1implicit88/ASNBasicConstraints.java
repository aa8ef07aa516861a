/*
 * Holds the basic constraints extension: a cA boolean and a path length constraint.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNBasicConstraints implements ASNTypeConstants {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
   public ASNBoolean m_cA;
   /**
    * Default value for m_cA. It is separate from the field, which stays null after construction
    * until something assigns it.
    */
   public static final boolean m_default_m_cA = false;
   public ASNINT m_pathLenConstraint;
   public static final TagInfo[] _fields;

   public ASNBasicConstraints() {
   }

   static {
      _fields = new TagInfo[]{new TagInfo(-1, -1, -1, 8, "m_cA", -1), new TagInfo(-1, -1, -1, 1, "m_pathLenConstraint", -1)};
   }
}
