/*
 * Data holder pairing an object identifier with a set of attribute values, with its layout
 * described by static TagInfo metadata instead of code.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNAttribute
	implements ASNTypeConstants {
	/**
	 * _self ends in 10, as in the other fixed-field records in this package; array wrappers use
	 * 12, the _index alternatives 14 and the subtypes 32.
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * Entries name the public fields in declaration order, so renaming or reordering a field means
	 * changing its entry here too.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_attrType", -1),
		new TagInfo(-1, -1, -1,0,"m_attrValues", -1)
	};
	public ASNObjectIdentifier m_attrType;
	public ASNAttribute_attrValues m_attrValues;
}
