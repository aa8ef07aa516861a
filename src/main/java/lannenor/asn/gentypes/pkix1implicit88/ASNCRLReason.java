/*
 * Lists CRL revocation reason codes as int constants on an ASNEnumerated subclass.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNEnumerated;
import lannenor.asn.util.TagInfo;

public class ASNCRLReason extends ASNEnumerated {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
   public static final int ASNCRLReason_unspecified = 0;
   public static final int ASNCRLReason_keyCompromise = 1;
   public static final int ASNCRLReason_cACompromise = 2;
   public static final int ASNCRLReason_affiliationChanged = 3;
   public static final int ASNCRLReason_superseded = 4;
   public static final int ASNCRLReason_cessationOfOperation = 5;
   public static final int ASNCRLReason_certificateHold = 6;
   /**
    * No constant has the value 7: the codes jump from 6 to 8, so any table indexed by these values
    * must allow for the gap.
    */
   public static final int ASNCRLReason_removeFromCRL = 8;

   public ASNCRLReason() {
   }
}
