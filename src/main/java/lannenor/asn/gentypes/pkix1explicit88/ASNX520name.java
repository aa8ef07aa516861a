package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520name
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520name ::= CHOICE { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520name implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520name
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520name.
	 */
	public int _index;
	/**
	 * Each _index constant equals its member's place in _fields and the CHOICE, counting from 0,
	 * so the two must be reordered together. m_teletexString is typed AnyType, unlike the other
	 * members.
	 */
	public static final int ASNX520name_teletexString = 0;
	/**
	 * Member teletexString of ASNX520name.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520name_printableString = 1;
	/**
	 * Member printableString of ASNX520name.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520name_universalString = 2;
	/**
	 * Member universalString of ASNX520name.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520name_utf8String = 3;
	/**
	 * Member utf8String of ASNX520name.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * The highest valid _index is 4, the last of the five _fields entries.
	 */
	public static final int ASNX520name_bmpString = 4;
	/**
	 * Member bmpString of ASNX520name.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520name.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
