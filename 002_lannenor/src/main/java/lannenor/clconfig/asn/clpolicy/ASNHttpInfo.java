package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagDescriptor;

/**
 * HTTP form of the TSA access information, held as a printable URL string.
 */
public class ASNHttpInfo extends PrintableString
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 32 );
}
