package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * X520dnQualifier
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520dnQualifier ::= PrintableString}
 * </pre>
 * 
 */
public class ASNX520dnQualifier extends PrintableString {
	/**
	 * TagInfo for ASNX520dnQualifier
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);
}
