/*
 * Subclass of PrintableString that adds only its own _self, so a common name is a printable
 * string.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNCommonName
 *
 **/
public class ASNCommonName extends PrintableString {

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
