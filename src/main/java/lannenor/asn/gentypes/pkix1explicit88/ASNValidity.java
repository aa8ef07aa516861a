package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * Validity
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code Validity ::= SEQUENCE { 
 * 		notBefore Time, 
 * 		notAfter Time }}
 * </pre>
 * 
 */
public class ASNValidity implements ASNTypeConstants {
	/**
	 * TagInfo for ASNValidity
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * Member notBefore of ASNValidity.
	 */
	public ASNTime m_notBefore;
	/**
	 * Member notAfter of ASNValidity.
	 */
	public ASNTime m_notAfter;
	/**
	 * Array of all fields contained in ASNValidity.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_notBefore", -1),
		new TagInfo(-1, -1, -1, 0, "m_notAfter", -1),
	};
}
