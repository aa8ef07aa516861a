package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.util.TagInfo;

/**
 * X121Address
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X121Address ::= NumericString}
 * </pre>
 * 
 */
public class ASNX121Address extends ASNNumericString {
	/**
	 * TagInfo for ASNX121Address
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
