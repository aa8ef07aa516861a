/*
 * Represents the base distance of a name subtree as a plain ASNInteger subclass with its own _self
 * descriptor.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNBaseDistance extends ASNInteger {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNBaseDistance() {
   }
}
