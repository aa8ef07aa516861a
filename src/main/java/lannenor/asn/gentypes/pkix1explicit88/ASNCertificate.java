/*
 * Holds the three parts of a signed certificate, in both field and _fields order: the to-be-signed
 * body, the signature algorithm identifier and the signature bit string.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNCertificate
 *
 **/
public class ASNCertificate implements ASNTypeConstants {
	 public ASNTBSCertificate m_tbsCertificate ;
	 public ASNAlgorithmIdentifier m_signatureAlgorithm ;
	 public ASNBitString m_signature ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
/**
 * All three entries have 0 as their fourth argument, unlike the 1 on the parameters entry of
 * ASNAlgorithmIdentifier.
 */
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_tbsCertificate", -1),
	new TagInfo(-1, -1, -1, 0, "m_signatureAlgorithm", -1),
	new TagInfo(-1, -1, -1, 0, "m_signature", -1)
};
}
