/*
 * Subclass of ASNRDNSequence that adds only its own _self, so it carries an RDN sequence
 * unchanged.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNDistinguishedName
 *
 **/
public class ASNDistinguishedName extends ASNRDNSequence {

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
