/*
 * Holds a distinguished name as an array of IA5String parts, with a TagInfo self descriptor and
 * one field descriptor for the ASN.1 layer.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.TagInfo;

public class ASNDistinguishedName implements ASNTypeConstants
{
	public static final TagInfo selfDescriptor =
		new TagInfo( -1, -1, -1, 0, "m_val", 9 );
	public IA5String[] components;
	public static final TagInfo[] fieldDescriptors =
	{
		new TagInfo( -1, -1, -1, 0, "m_val", -1 ),
	};
}
