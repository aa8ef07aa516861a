package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.util.TagDescriptor;

/**
 * Uses selfDescriptor and fieldDescriptors rather than the _self and _fields names of the other
 * policy classes.
 */
public class ASNDistinguishedName implements ASNValue
{
	public static final TagDescriptor selfDescriptor =
		new TagDescriptor( -1, -1, -1, 0, "m_val", 9 );
	public IA5String[] components;
	public static final TagDescriptor[] fieldDescriptors =
	{
		new TagDescriptor( -1, -1, -1, 0, "m_val", -1 ),
	};
}
