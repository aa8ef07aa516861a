/*
 * Extends ASNKeyIdentifier, and through it ASNBaseType, adding only its own static _self.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.util.TagInfo;

/** ASNSubjectKeyIdentifier ::= ASNKeyIdentifier */
public class ASNSubjectKeyIdentifier extends ASNKeyIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
