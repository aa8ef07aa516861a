package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBigInteger;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNDomainParameters
 *
 **/
public class ASNDomainParameters implements ASNTypeConstants {
	 public ASNBigInteger m_p ;
	 public ASNBigInteger m_g ;
	 public ASNBigInteger m_q ;
	 public ASNBigInteger m_j ;
	 /**
	  * m_j is optional with no default. m_j's _fields entry has 1 as its fourth argument, as does
	  * m_validationParms's, which is also optional.
	  */
	 public static final int m_default_m_j = 0;
	 public ASNValidationParms m_validationParms ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_p", -1),
	new TagInfo(-1, -1, -1, 0, "m_g", -1),
	new TagInfo(-1, -1, -1, 0, "m_q", -1),
	new TagInfo(-1, -1, -1, 1, "m_j", -1),
	new TagInfo(-1, -1, -1, 1, "m_validationParms", -1)
};
}
