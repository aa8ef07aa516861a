/*
 * Represents NameConstraints as two optional lists of subtrees, permitted and excluded, each an
 * ASNGeneralSubtrees. The _fields entries give them tags 0 and 1 in declaration order, matching
 * the ASN.1 comment.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNNameConstraints ::= SEQUENCE {permittedSubtrees [0] ASNGeneralSubtrees OPTIONAL;excludedSubtrees [1] ASNGeneralSubtrees OPTIONAL} */
public class ASNNameConstraints implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNGeneralSubtrees m_permittedSubtrees;
	public ASNGeneralSubtrees m_excludedSubtrees;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, 2, 0, 37, "m_permittedSubtrees", -1), new
	TagInfo(-1, 2, 1, 37, "m_excludedSubtrees", -1)};
}
