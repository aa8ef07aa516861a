/*
 * Holds three big integers in the order p, q, g, while ASNDomainParameters declares p, g, q. The
 * two classes therefore differ in member order, and every entry here has fourth argument 0.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNDssParms
 *
 **/
public class ASNDssParms implements ASNTypeConstants {
	 public ASNBigInteger m_p ;
	 public ASNBigInteger m_q ;
	 public ASNBigInteger m_g ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_p", -1),
	new TagInfo(-1, -1, -1, 0, "m_q", -1),
	new TagInfo(-1, -1, -1, 0, "m_g", -1)
};
}
