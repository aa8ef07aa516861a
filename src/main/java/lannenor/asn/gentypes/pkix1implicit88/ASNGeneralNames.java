/*
 * Holds a SEQUENCE OF GeneralName as a Java array in m_val, the only field, which both static
 * TagInfo entries name.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNGeneralNames ::= SEQUENCE OF ASNGeneralName */
public class ASNGeneralNames implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "m_val", 9);
	public ASNGeneralName[] m_val;
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, -1, -1, 0, "m_val", -1)};
}
