/*
 * Holds a signature as two big integers, r then s. Both _fields entries have fourth argument 0, so
 * neither is marked the way optional members are in ASNDomainParameters.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNDssSigValue
 *
 **/
public class ASNDssSigValue implements ASNTypeConstants {
	 public ASNBigInteger m_r ;
	 public ASNBigInteger m_s ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_r", -1),
	new TagInfo(-1, -1, -1, 0, "m_s", -1)
};
}
