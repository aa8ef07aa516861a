package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.util.TagDescriptor;

/**Defines the TSA access information: either TCP host/port information
or an HTTP URL.
*/
public class ASNTSAAccessInfo implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 14 );
	/**
	 * Holds ASNTSAAccessInfo_tcp (0) or ASNTSAAccessInfo_http (1), matching the order of m_tcp and
	 * m_http in _fields.
	 */
	public int _index; // for choice type
	public static final int ASNTSAAccessInfo_tcp = 0;
	public ASNTCPInfo m_tcp;
	public static final int ASNTSAAccessInfo_http = 1;
	public ASNHttpInfo m_http;
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( -1, -1, -1, 0, "m_tcp", -1 ),
		new TagDescriptor( -1, -1, -1, 0, "m_http", -1 ),
	};
}
