package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520CommonName
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code 	X520CommonName ::= CHOICE { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520CommonName implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520CommonName
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520CommonName.
	 */
	public int _index;
	/**
	 * Each _index constant equals that member's position in _fields, in CHOICE order; reordering
	 * one without the other breaks the match. This first member is typed AnyType, not a string
	 * class.
	 */
	public static final int ASNX520CommonName_teletexString = 0;
	/**
	 * Member teletexString of ASNX520CommonName.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520CommonName_printableString = 1;
	/**
	 * Member printableString of ASNX520CommonName.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520CommonName_universalString = 2;
	/**
	 * Member universalString of ASNX520CommonName.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520CommonName_utf8String = 3;
	/**
	 * Member utf8String of ASNX520CommonName.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * 4 is the highest _index value, because _fields holds exactly five entries, positions 0 to 4.
	 */
	public static final int ASNX520CommonName_bmpString = 4;
	/**
	 * Member bmpString of ASNX520CommonName.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520CommonName.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
