/*
 * Represents the IssuingDistributionPoint SEQUENCE: an optional distribution point name, three
 * boolean flags that default to false, and optional reason flags. Each boolean member is an
 * ASNBoolean object paired with a static primitive default. _fields lists one TagInfo per member
 * in declaration order, with third arguments 0 to 4 matching the bracketed tags.
 */
package lannenor.asn.gentypes.pkix1implicit88;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.util.TagInfo;

/** ASNIssuingDistributionPoint ::= SEQUENCE {distributionPoint [0] ASNDistributionPointName OPTIONAL;onlyContainsUserCerts [1] ASNBoolean DEFAULT false;onlyContainsCACerts [2] ASNBoolean DEFAULT false;onlySomeReasons [3] ASNReasonFlags OPTIONAL;indirectCRL [4] ASNBoolean DEFAULT false} */
public class ASNIssuingDistributionPoint implements ASNTypeConstants {
	public static final TagInfo _self = new TagInfo(-1, -1, -1, 0, "", 10);
	public ASNDistributionPointName m_distributionPoint;
	public ASNBoolean m_onlyContainsUserCerts;
	public static final boolean m_default_m_onlyContainsUserCerts = false;

	public ASNBoolean m_onlyContainsCACerts;
	public static final boolean m_default_m_onlyContainsCACerts = false;

	public ASNReasonFlags m_onlySomeReasons;
	public ASNBoolean m_indirectCRL;
	public static final boolean m_default_m_indirectCRL = false;
	/**
	 * The three boolean entries differ only in tag and name, just as their members share the same
	 * DEFAULT false form.
	 */
	public static final TagInfo[] _fields = new TagInfo[] {new TagInfo(1, 2, 0, 33, "m_distributionPoint", -1), new
	TagInfo(0, 2, 1, 44, "m_onlyContainsUserCerts", -1), new TagInfo(0, 2, 2, 44, "m_onlyContainsCACerts", -1), new
	TagInfo(-1, 2, 3, 37, "m_onlySomeReasons", -1), new TagInfo(0, 2, 4, 44, "m_indirectCRL", -1)};
}
