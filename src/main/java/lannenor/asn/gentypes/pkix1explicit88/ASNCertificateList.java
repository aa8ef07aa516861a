/*
 * Holds the three parts of a signed certificate list, in both field and _fields order: the
 * to-be-signed list body, the signature algorithm identifier and the signature bit string.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNCertificateList
 *
 **/
public class ASNCertificateList implements ASNTypeConstants {
	 public ASNTBSCertList m_tbsCertList ;
	 public ASNAlgorithmIdentifier m_signatureAlgorithm ;
	 public ASNBitString m_signature ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
/**
 * Same layout as the _fields of ASNCertificate, with every entry's fourth argument 0.
 */
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 0, "m_tbsCertList", -1),
	new TagInfo(-1, -1, -1, 0, "m_signatureAlgorithm", -1),
	new TagInfo(-1, -1, -1, 0, "m_signature", -1)
};
}
