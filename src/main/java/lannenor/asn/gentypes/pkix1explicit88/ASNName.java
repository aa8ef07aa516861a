/*
 * A choice with a single alternative, an RDN sequence, so _index has one defined value:
 * ASNName_rdnSequence (0).
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNName
 *
 **/
public class ASNName implements ASNTypeConstants {
	 public final static int ASNName_rdnSequence = 0;
	 public ASNRDNSequence m_rdnSequence; 
	 public int _index;

/**
 * Ends in 14, like the other classes here that keep an _index.
 */
public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
public static final TagInfo[] _fields = { 
	// 00 ASNName_rdnSequence
	new TagInfo(-1, -1, -1, 0, "m_rdnSequence", -1)
};
}
