package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagDescriptor;

/**Defines encryption policy for generation and loading. All the properties are 
 *Optional. Policy can be incremental.<p>
 */
public class ASNEncrPolicy implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	/**Userfriendly name of the Security Provider*/
	public PrintableString m_providerName;
	/**Name or OID of the encryption algorithm*/
	public PrintableString m_encrAlgo;
	/**Length of the key.*/
	public ASNKeyLength m_keyLength;

	/**
	 * One descriptor per field, in declaration order. Each entry carries its field's name as a
	 * string, so keep it in step with the fields above.
	 */
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( 1, 2, 0, 33,
			"m_providerName", -1 ),
		new TagDescriptor( 1, 2, 1, 33,
			"m_encrAlgo", -1 ),
		new TagDescriptor( -1, -1, -1, 1,
			"m_keyLength", -1 ),
	};
}
