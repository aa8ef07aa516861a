/*
 * Represents one policy mapping as two required ASNCertPolicyId members, issuer domain first and
 * subject domain second. The _fields entries keep that same order.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNPolicyMappings_1 ::= SEQUENCE {issuerDomainPolicy ASNCertPolicyId;subjectDomainPolicy ASNCertPolicyId} */
public class ASNPolicyMappings_1 implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNCertPolicyId m_issuerDomainPolicy;
	public ASNCertPolicyId m_subjectDomainPolicy;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_issuerDomainPolicy", -1),
	new TagInfo(-1, -1, -1, 0, "m_subjectDomainPolicy", -1)};
}
