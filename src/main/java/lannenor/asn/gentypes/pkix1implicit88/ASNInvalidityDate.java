/*
 * Types InvalidityDate as a subclass of ASNGeneralizedTime, adding nothing but a static _self
 * TagInfo of its own.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.util.TagInfo;

/** ASNInvalidityDate ::= ASNTime */
public class ASNInvalidityDate extends ASNGeneralizedTime {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
