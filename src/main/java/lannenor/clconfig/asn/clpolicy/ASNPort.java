/*
 * Gives the TSA port number of ASNTCPInfo its own integer type.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNPort extends ASNInteger
{
	public static final TagInfo _self =
		new TagInfo( -1, -1, -1, 0, "", 32 );
}
