/*
 * Holds the credential part of a policy, a server URL string and an enforcement flag, each with a
 * matching descriptor in _fields.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagDescriptor;

public class ASNCredentialPolicy implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	public PrintableString m_eMarkServerUrl;
	public ASNBoolean m_enforcePolicy;
	/**
	 * One descriptor per field above, named by its field string and kept in field order.
	 */
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( -1, -1, -1, 0, "m_eMarkServerUrl", -1 ),
		new TagDescriptor( -1, -1, -1, 0, "m_enforcePolicy", -1 ),
	};
}
