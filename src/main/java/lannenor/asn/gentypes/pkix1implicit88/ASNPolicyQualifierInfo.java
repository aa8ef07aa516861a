/*
 * Pairs a qualifier identifier with its qualifier value. The value is typed as the general
 * AsnNode, so this class does not fix its concrete content. _fields lists both members in
 * declaration order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.util.TagInfo;

/** ASNPolicyQualifierInfo ::= SEQUENCE {policyQualifierId ASNPolicyQualifierId;qualifier AsnCodec} */
public class ASNPolicyQualifierInfo implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNPolicyQualifierId m_policyQualifierId;
	public AsnNode m_qualifier;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_policyQualifierId", -1),
	new TagInfo(-1, -1, -1, 0, "m_qualifier", -1)};
}
