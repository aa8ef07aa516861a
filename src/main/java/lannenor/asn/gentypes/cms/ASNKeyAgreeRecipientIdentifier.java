/*
 * Names a key-agreement recipient either by issuer and serial number or by a recipient key
 * identifier, with _index beside the two fields.
 */
package lannenor.asn.gentypes.cms;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

public class ASNKeyAgreeRecipientIdentifier
	implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1,0 ,"", 14);
	public static final TagInfo[] _fields = new TagInfo[]{
		new TagInfo(-1, -1, -1,0,"m_issuerAndSerialNumber", -1),
		new TagInfo(-1, 2, 0,36,"m_rKeyId", -1)
	};
	/**
	 * The constants match positions in _fields: issuerAndSerialNumber is 0 for _fields[0] and
	 * rKeyId is 1 for _fields[1], the only entry carrying 2, 0 and 36.
	 */
	public int _index;
	public final static int ASNKeyAgreeRecipientIdentifier_issuerAndSerialNumber = 0;
	public ASNIssuerAndSerialNumber m_issuerAndSerialNumber;
	public final static int ASNKeyAgreeRecipientIdentifier_rKeyId = 1;
	public ASNRecipientKeyIdentifier m_rKeyId;
}
