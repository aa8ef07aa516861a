/*
 * Types SkipCerts as an ASNInteger subclass. Both optional members of ASNPolicyConstraints use it.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/** ASNSkipCerts ::= INTEGER */
public class ASNSkipCerts extends ASNInteger {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
