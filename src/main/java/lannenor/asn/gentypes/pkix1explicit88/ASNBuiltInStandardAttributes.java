/*
 * Groups nine attribute members into one structure, each with a _fields entry in the same order.
 * The first two entries carry only a fourth argument of 1, the value that optional members carry
 * in ASNDomainParameters. The other seven carry 1 and 2 as their first two arguments, a third
 * argument that runs from 0 to 6, and 33 as the fourth.
 */
package lannenor.asn.gentypes.pkix1explicit88;

import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/**
 * 
 * ASN gentypes for subject ASNBuiltInStandardAttributes
 *
 **/
public class ASNBuiltInStandardAttributes implements ASNTypeConstants {
	 public ASNCountryName m_country_name ;
	 public ASNAdministrationDomainName m_administration_domain_name ;
	 public ASNNetworkAddress m_network_address ;
	 public ASNTerminalIdentifier m_terminal_identifier ;
	 public ASNPrivateDomainName m_private_domain_name ;
	 public ASNOrganizationName m_organization_name ;
	 public ASNNumericUserIdentifier m_numeric_user_identifier ;
	 public ASNPersonalName m_personal_name ;
	 public ASNOrganizationalUnitNames m_organizational_unit_names ;

public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
/**
 * The third argument follows the field order: m_network_address has 0 and
 * m_organizational_unit_names has 6, and no two of these seven entries share one.
 */
public static final TagInfo[] _fields = { 
	new TagInfo(-1, -1, -1, 1, "m_country_name", -1),
	new TagInfo(-1, -1, -1, 1, "m_administration_domain_name", -1),
	new TagInfo(1, 2, 0, 33, "m_network_address", -1),
	new TagInfo(1, 2, 1, 33, "m_terminal_identifier", -1),
	new TagInfo(1, 2, 2, 33, "m_private_domain_name", -1),
	new TagInfo(1, 2, 3, 33, "m_organization_name", -1),
	new TagInfo(1, 2, 4, 33, "m_numeric_user_identifier", -1),
	new TagInfo(1, 2, 5, 33, "m_personal_name", -1),
	new TagInfo(1, 2, 6, 33, "m_organizational_unit_names", -1)
};
}
