/*
 * Represents a CRL number as an ASNInteger subclass; ASNBaseCRLNumber extends it in turn.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNCRLNumber extends ASNInteger {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNCRLNumber() {
   }
}
