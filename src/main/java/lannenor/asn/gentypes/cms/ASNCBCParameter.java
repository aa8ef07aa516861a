/*
 * Subtype of ASNIV with its own _self metadata, so a CBC parameter is carried exactly like an IV
 * value.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.util.TagInfo;

public class ASNCBCParameter
	extends ASNIV {

	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);

}
