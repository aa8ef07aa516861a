package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.util.TagInfo;

/**
 * X520OrganizationalUnitName
 * 
 * <b>ASN.1 Syntax:</b><br>
 * 
 * <pre>
 * {@code X520OrganizationalUnitName ::= CHOICE  { 
 * 		teletexString TeletexString, 
 * 		printableString PrintableString, 
 *		universalString UniversalString, 
 *		utf8String UTF8String, 
 *		bmpString BMPString}}
 * </pre>
 * 
 */
public class ASNX520OrganizationalUnitName implements ASNTypeConstants {
	/**
	 * TagInfo for ASNX520OrganizationalUnitName
	 */
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * Index of the active member in ASNX520OrganizationalUnitName.
	 */
	public int _index;
	/**
	 * _index values match the order of _fields and of the CHOICE, so position 0 is m_teletexString
	 * and position 4 is m_bmpString. Changing the order in one place without the others sends
	 * _index to the wrong member. This member is typed AnyType.
	 */
	public static final int ASNX520OrganizationalUnitName_teletexString = 0;
	/**
	 * Member teletexString of ASNX520OrganizationalUnitName.
	 */
	public AnyType m_teletexString;
	public static final int ASNX520OrganizationalUnitName_printableString = 1;
	/**
	 * Member printableString of ASNX520OrganizationalUnitName.
	 */
	public PrintableString m_printableString;
	public static final int ASNX520OrganizationalUnitName_universalString = 2;
	/**
	 * Member universalString of ASNX520OrganizationalUnitName.
	 */
	public UniversalString m_universalString;
	public static final int ASNX520OrganizationalUnitName_utf8String = 3;
	/**
	 * Member utf8String of ASNX520OrganizationalUnitName.
	 */
	public ASNUTF8String m_utf8String;
	/**
	 * The final constant, 4, is the top of the _index range over the five _fields entries.
	 */
	public static final int ASNX520OrganizationalUnitName_bmpString = 4;
	/**
	 * Member bmpString of ASNX520OrganizationalUnitName.
	 */
	public ASNBMPString m_bmpString;
	/**
	 * Array of all fields contained in ASNX520OrganizationalUnitName.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {
		new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
		new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
		new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
		new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
		new TagInfo(-1, -1, -1, 0, "m_bmpString", -1),
	};
}
