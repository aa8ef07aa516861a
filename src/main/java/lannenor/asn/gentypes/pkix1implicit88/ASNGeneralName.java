/*
 * Models the GeneralName CHOICE as plain data. It has one public member and one int constant per
 * alternative, plus static TagInfo tables describing the type and each alternative. The class
 * declares no methods, so all reading and writing of these members happens in other code.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.IA5String;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.gentypes.pkix1explicit88.ASNName;
import lannenor.asn.gentypes.pkix1explicit88.ASNORAddress;
import lannenor.asn.util.TagInfo;

/** ASNGeneralName ::= CHOICE {otherName [0] ASNAnotherName;rfc822Name [1] ASNCharType;dNSName [2] ASNCharType;x400Address [3] ASNORAddress;directoryName [4] ASNName;ediPartyName [5] ASNEDIPartyName;uniformResourceIdentifier [6] ASNCharType;iPAddress [7] ASNBaseType;registeredID [8] OBJECT IDENTIFIER;} */
public class ASNGeneralName implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 14);
	/**
	 * _index sits beside the nine selector constants, which run 0 to 8 in the same order as the
	 * alternatives and the _fields entries. This class never sets or checks it, so nothing here
	 * ties its value to which member is filled in.
	 */
	public int _index;
	public static final int ASNGeneralName_otherName = 0;
	public ASNAnotherName m_otherName;
	public static final int ASNGeneralName_rfc822Name = 1;
	/**
	 * rfc822Name, dNSName and uniformResourceIdentifier all use the IA5String type. Only the
	 * member a value is stored in tells these three apart, not its class.
	 */
	public IA5String m_rfc822Name;
	public static final int ASNGeneralName_dNSName = 2;
	public IA5String m_dNSName;
	public static final int ASNGeneralName_x400Address = 3;
	public ASNORAddress m_x400Address;
	public static final int ASNGeneralName_directoryName = 4;
	public ASNName m_directoryName;
	public static final int ASNGeneralName_ediPartyName = 5;
	public ASNEDIPartyName m_ediPartyName;
	public static final int ASNGeneralName_uniformResourceIdentifier = 6;
	public IA5String m_uniformResourceIdentifier;
	public static final int ASNGeneralName_iPAddress = 7;
	public ASNBaseType m_iPAddress;
	public static final int ASNGeneralName_registeredID = 8;
	public ASNObjectIdentifier m_registeredID;
	/**
	 * Nine entries, one per alternative, in declaration order. Each carries its member's name as a
	 * string and a third argument equal to that alternative's selector constant and bracketed tag,
	 * for example 4 for m_directoryName. Renaming or reordering members means editing this array
	 * to match.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(-1, 2, 0, 36, "m_otherName", -1), new
	TagInfo(-1, 2, 1, 36, "m_rfc822Name", -1), new TagInfo(-1, 2, 2, 36, "m_dNSName", -1), new TagInfo(-1, 2, 3,
	36, "m_x400Address", -1), new TagInfo(1, 2, 4, 32, "m_directoryName", -1), new TagInfo(-1, 2, 5, 36,
	"m_ediPartyName", -1), new TagInfo(-1, 2, 6, 36, "m_uniformResourceIdentifier", -1), new TagInfo(0, 2, 7, 36,
	"m_iPAddress", -1), new TagInfo(0, 2, 8, 36, "m_registeredID", -1)};
}
