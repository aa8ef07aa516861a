package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520Title
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520Title ::= CHOICE  { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520Title implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520Title
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520Title.
	 */
	public int _index;
	/**
	 * The _index constants number members by their place in _fields and the CHOICE, from 0.
	 * Reordering _fields without these values, or the reverse, mismatches them. The teletexString
	 * member is typed AnyType.
	 */
	public static final int ASNX520Title_teletexString = 0;
	/**
	 * Member teletexString of ASNX520Title.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520Title_printableString = 1;
	/**
	 * Member printableString of ASNX520Title.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520Title_universalString = 2;
	/**
	 * Member universalString of ASNX520Title.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520Title_utf8String = 3;
	/**
	 * Member utf8String of ASNX520Title.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * 4 is the top _index value, one per _fields entry.
	 */
	public static final int ASNX520Title_bmpString = 4;
	/**
	 * Member bmpString of ASNX520Title.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520Title.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
