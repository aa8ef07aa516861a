/*
 * Gives the encryption key length its own integer type with its own _self descriptor.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagDescriptor;

public class ASNKeyLength extends ASNInteger
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 32 );
}
