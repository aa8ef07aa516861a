/*
 * Holds SubjectDirectoryAttributes as an array of ASNAttribute, from the pkix1explicit88 package,
 * in m_val, the single field both static TagInfo entries name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAttribute;
import lannenor.asn.util.TagInfo;

/** ASNSubjectDirectoryAttributes ::= SEQUENCE OF ASNAttribute */
public class ASNSubjectDirectoryAttributes implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
	public ASNAttribute[] m_val;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_val", -1)};
}
