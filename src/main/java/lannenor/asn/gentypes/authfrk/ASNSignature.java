package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.util.TagInfo;

/**
 * Type: Signature
 */
public class ASNSignature extends ASNBitString {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
