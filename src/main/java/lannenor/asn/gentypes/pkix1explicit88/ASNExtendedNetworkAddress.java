/*
 * Chooses through _index between a numeric address structure (0) and a presentation address (1),
 * with the _fields entries in that order.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtendedNetworkAddress
 *
 **/
public class ASNExtendedNetworkAddress implements ASNTypeConstants {
	 public final static int ASNExtendedNetworkAddress_e163_4_address = 0;
	 public ASNExtendedNetworkAddress_e163_4_address m_e163_4_address; 
	 public final static int ASNExtendedNetworkAddress_psap_address = 1;
	 public ASNPresentationAddress m_psap_address; 
	 public int _index;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
/**
 * Only the psap entry carries non-negative first three arguments (1, 2, 0); the e163_4 entry is
 * all -1, like a plain member.
 */
public static final TagInfo[] _fields = { 
	// 00 ASNExtendedNetworkAddress_e163_4_address
	new TagInfo(-1, -1, -1, 0, "m_e163_4_address", -1),
	// 01 ASNExtendedNetworkAddress_psap_address
	new TagInfo(1, 2, 0, 32, "m_psap_address", -1)
};
}
