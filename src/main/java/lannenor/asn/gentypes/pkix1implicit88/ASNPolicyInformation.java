/*
 * Pairs a required ASNCertPolicyId with an optional list of qualifiers held in
 * ASNPolicyInformation_policyQualifiers. The two _fields entries follow the same declaration
 * order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNPolicyInformation ::= SEQUENCE {policyIdentifier ASNCertPolicyId;policyQualifiers ASNPolicyInformation_policyQualifiers OPTIONAL} */
public class ASNPolicyInformation implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNCertPolicyId m_policyIdentifier;
	public ASNPolicyInformation_policyQualifiers m_policyQualifiers;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_policyIdentifier", -1), new
	TagInfo(-1, -1, -1, 1, "m_policyQualifiers", -1)};
}
