/*
 * Holds a number and a sub-address, both numeric strings. Their _fields entries share 1 and 2,
 * take 0 and 1 as the third argument, and have fourth argument 32 for m_number and 33 for
 * m_sub_address.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNNumericString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtendedNetworkAddress_e163_4_address
 *
 **/
public class ASNExtendedNetworkAddress_e163_4_address implements ASNTypeConstants {
	 public ASNNumericString m_number ;
	 public ASNNumericString m_sub_address ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(1, 2, 0, 32, "m_number", -1),
	new TagInfo(1, 2, 1, 33, "m_sub_address", -1)
};
}
