package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNCertificateSerialNumber
 *
 **/
public class ASNCertificateSerialNumber extends ASNBigInteger {

/**
 * Adds nothing to ASNBigInteger beyond its own tag info.
 */
public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
