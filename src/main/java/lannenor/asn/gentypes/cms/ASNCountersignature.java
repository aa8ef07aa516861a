/*
 * Countersignature reuses the whole ASNSignerInfo layout and adds only its own _self metadata.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.util.TagInfo;

public class ASNCountersignature
	extends ASNSignerInfo {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
}
