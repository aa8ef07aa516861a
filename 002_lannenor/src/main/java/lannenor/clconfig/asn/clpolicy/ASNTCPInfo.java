/*
 * Pairs a host string with an ASNPort integer as the TCP choice of ASNTSAAccessInfo; _fields holds
 * one descriptor per field, named by the field's own name.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagDescriptor;

public class ASNTCPInfo implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	/**TSA Host information*/
	public PrintableString m_host;
	/**TSA Port information.*/
	public ASNPort m_port;
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( -1, -1, -1, 0, "m_host", -1 ),
		new TagDescriptor( -1, -1, -1, 1, "m_port", -1 ),
	};
}
