/*
 * Holds one of two country-name forms, a numeric string or a printable string, with the choice
 * recorded in _index. The constants 0 and 1 name the two choices and match the order of _fields.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNCountryName
 *
 **/
public class ASNCountryName implements ASNTypeConstants {
	 public final static int ASNCountryName_x121_dcc_code = 0;
	 public ASNNumericString m_x121_dcc_code; 
	 public final static int ASNCountryName_iso_3166_alpha2_code = 1;
	 public PrintableString m_iso_3166_alpha2_code; 
	 public int _index;

/**
 * Matches the _self of ASNAdministrationDomainName except that the third argument is 1 instead of
 * 2.
 */
public static final TagInfo _self = new TagInfo(1, 1, 1, 32, "", 14);
public static final TagInfo[] _fields = { 
	// 00 ASNCountryName_x121_dcc_code
	new TagInfo(-1, -1, -1, 0, "m_x121_dcc_code", -1),
	// 01 ASNCountryName_iso_3166_alpha2_code
	new TagInfo(-1, -1, -1, 0, "m_iso_3166_alpha2_code", -1)
};
}
