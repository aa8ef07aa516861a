/*
 * Defines three enumerated values for the kind of digested object, on top of ASNEnumerated:
 * publicKey 0, publicKeyCert 1 and otherObjectTypes 2.
 */
package lannenor.asn.gentypes.authfrk;

import lannenor.asn.basictypes.ASNEnumerated;
import lannenor.asn.util.TagInfo;

/**
 * Type: ObjectDigestInfo_digestedObjectType
 */
public class ASNObjectDigestInfo_digestedObjectType extends ASNEnumerated {

	//Internal data members
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 32);

	//Module members
	public static final int ASNdigestedObjectType_publicKey = 0;
	/**
	 * The values run consecutively from 0 and must stay distinct.
	 */
	public static final int ASNdigestedObjectType_publicKeyCert = 1;
	public static final int ASNdigestedObjectType_otherObjectTypes = 2;
}
