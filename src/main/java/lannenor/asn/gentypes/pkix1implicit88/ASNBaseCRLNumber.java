/*
 * Specializes the CRL number integer type for the base CRL number, adding only its own _self
 * descriptor.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.util.TagInfo;

public class ASNBaseCRLNumber extends ASNCRLNumber {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNBaseCRLNumber() {
   }
}
