/*
 * Identifies a key-encryption key by a required key identifier, with an optional time and an
 * optional extra key attribute.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNGeneralizedTime;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNKEKIdentifier
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 10);
	/**
	 * The two optional entries differ from the required one only in the fourth argument, 1 instead
	 * of 0; neither carries 2 or a number in the third argument.
	 */
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_keyIdentifier", -1),
		new TagInfo(-1, -1, -1,1,"m_date", -1),
		new TagInfo(-1, -1, -1,1,"m_other", -1)
	};
	public ASNBaseType m_keyIdentifier;
	public ASNGeneralizedTime m_date; /* optional */
	public ASNOtherKeyAttribute m_other; /* optional */
}
