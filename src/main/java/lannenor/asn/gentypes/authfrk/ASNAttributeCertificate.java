/*
 * Groups the three parts of a signed attribute certificate as public fields: the info to be
 * signed, the algorithm identifier and the signature bit string. Each field is described by a
 * TagInfo entry in the same order.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * Type: AttributeCertificate
 */
public class ASNAttributeCertificate implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_toBeSigned", -1),
		new TagInfo(-1, -1, -1, 0, "m_algorithmIdentifier", -1),
		new TagInfo(-1, -1, -1, 0, "m_encrypted", -1)
	};

	//Module members
	public ASNAttributeCertificateInfo m_toBeSigned;
	public ASNAlgorithmIdentifier m_algorithmIdentifier;
	/**
	 * ASNSignature extends ASNBitString, so this member carries bit-string data.
	 */
	public ASNSignature m_encrypted;
}
