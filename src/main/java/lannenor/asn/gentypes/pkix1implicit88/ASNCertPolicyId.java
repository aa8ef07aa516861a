/*
 * Marks a certificate policy identifier as an ASNObjectIdentifier subclass carrying its own _self
 * descriptor.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

public class ASNCertPolicyId extends ASNObjectIdentifier {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNCertPolicyId() {
   }
}
