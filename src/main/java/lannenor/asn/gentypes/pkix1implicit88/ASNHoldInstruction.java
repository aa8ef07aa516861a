/*
 * Gives the HoldInstruction OBJECT IDENTIFIER its own type by subclassing ASNObjectIdentifier and
 * declaring a static _self.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

/** ASNHoldInstruction ::= OBJECT IDENTIFIER */
public class ASNHoldInstruction extends ASNObjectIdentifier {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
