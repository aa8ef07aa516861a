package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNCharType;
import lannenor.asn.util.TagInfo;

/**
 * Extends ASNCharType with nothing beyond its own _self entry.
 */
public class ASNCPSuri extends ASNCharType {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNCPSuri() {
   }
}
