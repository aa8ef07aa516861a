/*
 * Types a certification practice statement URI as an IA5String subclass with its own _self
 * descriptor.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.TagInfo;

public class ASNCPSuri extends IA5String {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNCPSuri() {
   }
}
