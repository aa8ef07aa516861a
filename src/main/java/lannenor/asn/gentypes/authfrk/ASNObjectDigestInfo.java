/*
 * Describes a digest of an object: the kind of object digested as an enumerated value, an extra
 * object identifier, the digest algorithm and the digest bits.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.ASNBitString;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.gentypes.pkix1explicit88.ASNAlgorithmIdentifier;
import lannenor.asn.util.TagInfo;

/**
 * Type: ObjectDigestInfo
 */
public class ASNObjectDigestInfo implements ASNTypeConstants {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	/**
	 * Entry order matches member order. The second entry, for m_otherObjectTypeID, has 1 as its
	 * fourth argument, unlike the others.
	 */
	public static final TagInfo[] _fields = {
		new TagInfo(-1, -1, -1, 0, "m_digestedObjectType", -1),
		new TagInfo(-1, -1, -1, 1, "m_otherObjectTypeID", -1),
		new TagInfo(-1, -1, -1, 0, "m_digestAlgorithm", -1),
		new TagInfo(-1, -1, -1, 0, "m_objectDigest", -1)
	};

	//Module members
	public ASNObjectDigestInfo_digestedObjectType m_digestedObjectType;
	public ASNObjectIdentifier m_otherObjectTypeID;
	public ASNAlgorithmIdentifier m_digestAlgorithm;
	public ASNBitString m_objectDigest;
}
