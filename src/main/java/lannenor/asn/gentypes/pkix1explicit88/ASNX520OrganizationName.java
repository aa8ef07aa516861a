package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520OrganizationName
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520OrganizationName ::= CHOICE { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 * 		universalString UniversalString, 
 * 		utf8String UTF8String, 
 * 		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520OrganizationName implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520OrganizationName
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520OrganizationName.
	 */
	public int _index;
	/**
	 * An _index constant is the position of its member in _fields and in the CHOICE, starting at
	 * 0; moving a member in one list without the other pairs _index with the wrong field. The
	 * teletexString member is held as AnyType.
	 */
	public static final int ASNX520OrganizationName_teletexString = 0;
	/**
	 * Member teletexString of ASNX520OrganizationName.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520OrganizationName_printableString = 1;
	/**
	 * Member printableString of ASNX520OrganizationName.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520OrganizationName_universalString = 2;
	/**
	 * Member universalString of ASNX520OrganizationName.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520OrganizationName_utf8String = 3;
	/**
	 * Member utf8String of ASNX520OrganizationName.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * With five alternatives the valid _index range is 0 to 4.
	 */
	public static final int ASNX520OrganizationName_bmpString = 4;
	/**
	 * Member bmpString of ASNX520OrganizationName.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520OrganizationName.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
