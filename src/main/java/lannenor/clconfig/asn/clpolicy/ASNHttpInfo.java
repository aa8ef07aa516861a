/*
 * Gives the TSA HTTP URL, the HTTP choice of ASNTSAAccessInfo, its own string type.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

public class ASNHttpInfo extends PrintableString
{
	public static final TagInfo _self =
		new TagInfo( -1, -1, -1, 0, "", 32 );
}
