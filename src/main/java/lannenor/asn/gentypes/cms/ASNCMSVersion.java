/*
 * Integer subtype for version numbers, with named constants for the values 0 through 4 and its own
 * _self metadata.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

public class ASNCMSVersion
	extends ASNInteger {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 32);
	public final static int ASNCMSVersion_v0 = 0;
	public final static int ASNCMSVersion_v1 = 1;
	public final static int ASNCMSVersion_v2 = 2;
	public final static int ASNCMSVersion_v3 = 3;
	public final static int ASNCMSVersion_v4 = 4;
}
