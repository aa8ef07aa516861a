package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNInteger;
import lannenor.asn.util.TagInfo;

/**
 * Version
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code Version ::= INTEGER { v1(0), v2(1), v3(2)}}
 * </pre>
 * 
 */
public class ASNVersion extends ASNInteger {
	/**
	 * TagInfo for ASNVersion
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

	/**
	 * The stored integer is one less than the version number, so a v3 structure carries the value
	 * 2.
	 */
	public static final int ASNVersion_v1 = 0;
	public static final int ASNVersion_v2 = 1;
	public static final int ASNVersion_v3 = 2;
}
