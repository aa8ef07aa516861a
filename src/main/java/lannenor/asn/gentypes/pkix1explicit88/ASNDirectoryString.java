/*
 * Holds one of five string alternatives, selected by _index. Its allowed values are the constants
 * 0 to 4 declared beside each member, in the same order as the _fields entries. The teletex
 * alternative is typed AnyType rather than a dedicated string class, so it takes whatever that
 * type holds. Unlike ASNCountryName, _self has -1 in its first three arguments.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBMPString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNUTF8String;
import lannenor.asn.basictypes.UniversalString;
import lannenor.asn.basictypes.AnyType;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNDirectoryString
 *
 **/
public class ASNDirectoryString implements ASNTypeConstants {
	 public final static int ASNDirectoryString_teletexString = 0;
	 public AnyType m_teletexString; 
	 public final static int ASNDirectoryString_printableString = 1;
	 public PrintableString m_printableString; 
	 public final static int ASNDirectoryString_universalString = 2;
	 public UniversalString m_universalString; 
	 public final static int ASNDirectoryString_utf8String = 3;
	 public ASNUTF8String m_utf8String; 
	 public final static int ASNDirectoryString_bmpString = 4;
	 public ASNBMPString m_bmpString; 
	 /**
	  * For example, _index 3 points at m_utf8String, the member whose _fields entry is marked 03.
	  */
	 public int _index;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
/**
 * The two-digit marks give each entry's position, which equals the matching selector constant.
 */
public static final TagInfo[] _fields = { 
	// 00 ASNDirectoryString_teletexString
	new TagInfo(-1, -1, -1, 0, "m_teletexString", -1),
	// 01 ASNDirectoryString_printableString
	new TagInfo(-1, -1, -1, 0, "m_printableString", -1),
	// 02 ASNDirectoryString_universalString
	new TagInfo(-1, -1, -1, 0, "m_universalString", -1),
	// 03 ASNDirectoryString_utf8String
	new TagInfo(-1, -1, -1, 0, "m_utf8String", -1),
	// 04 ASNDirectoryString_bmpString
	new TagInfo(-1, -1, -1, 0, "m_bmpString", -1)
};
}
