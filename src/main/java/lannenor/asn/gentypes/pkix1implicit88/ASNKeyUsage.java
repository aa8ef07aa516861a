/*
 * Models KeyUsage as a subclass of ASNBitString, adding nothing but its own static _self TagInfo.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.util.TagInfo;

/** ASNKeyUsage ::= BIT STRING */
public class ASNKeyUsage extends ASNBitString {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
