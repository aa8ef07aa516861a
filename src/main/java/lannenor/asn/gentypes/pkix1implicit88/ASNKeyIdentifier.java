/*
 * Gives KeyIdentifier its own type over ASNBaseType. ASNSubjectKeyIdentifier in turn builds on it.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.util.TagInfo;

/** ASNKeyIdentifier ::= ASNBaseType */
public class ASNKeyIdentifier extends ASNBaseType {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
