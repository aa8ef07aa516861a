package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520StateOrProvinceName
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520StateOrProvinceName ::= CHOICE  { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520StateOrProvinceName implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520StateOrProvinceName
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520StateOrProvinceName.
	 */
	public int _index;
	/**
	 * Each constant is the position of its member in _fields and in the CHOICE, counting from 0;
	 * both lists must keep the same order or _index selects the wrong field. The teletexString
	 * member uses AnyType rather than a string type.
	 */
	public static final int ASNX520StateOrProvinceName_teletexString = 0;
	/**
	 * Member teletexString of ASNX520StateOrProvinceName.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520StateOrProvinceName_printableString = 1;
	/**
	 * Member printableString of ASNX520StateOrProvinceName.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520StateOrProvinceName_universalString = 2;
	/**
	 * Member universalString of ASNX520StateOrProvinceName.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520StateOrProvinceName_utf8String = 3;
	/**
	 * Member utf8String of ASNX520StateOrProvinceName.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * Five members give an _index range of 0 to 4.
	 */
	public static final int ASNX520StateOrProvinceName_bmpString = 4;
	/**
	 * Member bmpString of ASNX520StateOrProvinceName.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520StateOrProvinceName.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
