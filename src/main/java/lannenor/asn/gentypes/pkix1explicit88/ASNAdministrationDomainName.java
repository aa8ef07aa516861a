/*
 * Holds one of two alternatives, a numeric string or a printable string, and _index records which
 * one is set. The two int constants are the values _index takes, and they equal the positions of
 * the matching entries in _fields.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNAdministrationDomainName
 *
 **/
public class ASNAdministrationDomainName implements ASNTypeConstants {
	 public final static int ASNAdministrationDomainName_numeric = 0;
	 public ASNNumericString m_numeric; 
	 public final static int ASNAdministrationDomainName_printable = 1;
	 public PrintableString m_printable; 
	 /**
	  * Selects the member: 0 pairs with m_numeric and 1 with m_printable, the same numbers as the
	  * _fields positions.
	  */
	 public int _index;

/**
 * Its last argument, 14, is shared by the other classes in this package that keep an _index.
 */
public static final TagInfo _self = new TagInfo(1, 1, 2, 32, "", 14);
public static final TagInfo[] _fields = { 
	// 00 ASNAdministrationDomainName_numeric
	new TagInfo(-1, -1, -1, 0, "m_numeric", -1),
	// 01 ASNAdministrationDomainName_printable
	new TagInfo(-1, -1, -1, 0, "m_printable", -1)
};
}
