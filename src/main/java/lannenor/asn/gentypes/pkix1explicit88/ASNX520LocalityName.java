package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520LocalityName
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code 	X520LocalityName ::= CHOICE { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520LocalityName implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520LocalityName
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520LocalityName.
	 */
	public int _index;
	/**
	 * These _index constants follow the CHOICE order and the order of _fields, so value 0 picks
	 * m_teletexString. Keep both in step when adding or moving a member. This member is held as
	 * AnyType, unlike the others.
	 */
	public static final int ASNX520LocalityName_teletexString = 0;
	/**
	 * Member teletexString of ASNX520LocalityName.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520LocalityName_printableString = 1;
	/**
	 * Member printableString of ASNX520LocalityName.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520LocalityName_universalString = 2;
	/**
	 * Member universalString of ASNX520LocalityName.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520LocalityName_utf8String = 3;
	/**
	 * Member utf8String of ASNX520LocalityName.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * The last constant is 4, matching the fifth and final _fields entry.
	 */
	public static final int ASNX520LocalityName_bmpString = 4;
	/**
	 * Member bmpString of ASNX520LocalityName.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520LocalityName.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
