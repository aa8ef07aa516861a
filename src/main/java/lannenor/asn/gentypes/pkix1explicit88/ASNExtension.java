/*
 * Holds one extension: an identifier, a critical flag and a value. The value is typed ASNBaseType,
 * so its concrete type is left open.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNExtension
 *
 **/
public class ASNExtension implements ASNTypeConstants {
	 public ASNObjectIdentifier m_extnID ;
	 public ASNBoolean m_critical ;
	 /**
	  * Pairs with the _fields entry for m_critical, whose fourth argument is 8 rather than the 0
	  * of its neighbours.
	  */
	 public static final boolean m_default_m_critical = false; //ASNValue
	 public ASNBaseType m_extnValue ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_extnID", -1),
	new TagInfo(-1, -1, -1, 8, "m_critical", -1),
	new TagInfo(-1, -1, -1, 0, "m_extnValue", -1)
};
}
