/*
 * Wraps the KeyPurposeId OBJECT IDENTIFIER as a subclass of ASNObjectIdentifier that adds only a
 * static _self.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

/** ASNKeyPurposeId ::= OBJECT IDENTIFIER */
public class ASNKeyPurposeId extends ASNObjectIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
