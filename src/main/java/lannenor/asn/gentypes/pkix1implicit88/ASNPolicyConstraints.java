/*
 * Represents PolicyConstraints as two optional ASNSkipCerts values, requireExplicitPolicy and
 * inhibitPolicyMapping. _fields gives them tags 0 and 1 in declaration order, as in the ASN.1
 * comment.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNPolicyConstraints ::= SEQUENCE {requireExplicitPolicy [0] ASNSkipCerts OPTIONAL;inhibitPolicyMapping [1] ASNSkipCerts OPTIONAL} */
public class ASNPolicyConstraints implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNSkipCerts m_requireExplicitPolicy;
	public ASNSkipCerts m_inhibitPolicyMapping;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, 2, 0, 37, "m_requireExplicitPolicy", -1),
	new TagInfo(-1, 2, 1, 37, "m_inhibitPolicyMapping", -1)};
}
