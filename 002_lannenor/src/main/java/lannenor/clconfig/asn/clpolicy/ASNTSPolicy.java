package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNObjectIdentifier;
import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.util.TagDescriptor;

/**Defines timestamping policy for generation and loading. The TSA 
access information property is mandatory. All other properties 
are Optional. Policy can be incremental.*/
public class ASNTSPolicy implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	/**
	 * Required entry; m_doBefore and m_policyOID may be absent.
	 */
	public ASNTSAAccessInfo m_tsaAccessInfo;
	/**true : Perform timestamping before generating the message. false :
	Perform timestamping after generating the message*/
	public ASNBoolean m_doBefore;
	/**default is true*/
	public final static boolean m_default_m_doBefore = true;
	/**OID of the timestampping server policy to be used*/
	public ASNObjectIdentifier m_policyOID;

	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( -1, -1, -1, 0, "m_tsaAccessInfo", -1 ),
		new TagDescriptor( -1, -1, -1, 8, "m_doBefore", -1 ),
		new TagDescriptor( -1, -1, -1, 1, "m_policyOID", -1 ),
	};
}
