/*
 * Represents the certificate issuer CRL entry extension as a subclass of ASNGeneralNames.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.util.TagInfo;

public class ASNCertificateIssuer extends ASNGeneralNames {
   public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

   public ASNCertificateIssuer() {
   }
}
