/*
 * Reuses ASNGeneralNames and inherits its m_val array. The _self declared here hides the parent's
 * static _self.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.util.TagInfo;

/** ASNIssuerAltName ::= ASNGeneralNames */
public class ASNIssuerAltName extends ASNGeneralNames {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
