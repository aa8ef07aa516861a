package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNBoolean;
import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.basictypes.PrintableString;
import lannenor.asn.util.TagDescriptor;

/**Defines signing policy for generation and loading . All the properties are 
Optional. Policy can be incremental.<p>
*/
public class ASNSignPolicy implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	/**true : Perform certificate validation before affixing the signature. false
	 *: Don't perform certificate validation.*/
	public ASNBoolean m_validationBeforeSigning;
	/**true : Perform revocation checking. false : Don't perform revocation 
	checking */
	public ASNBoolean m_doRevocationChecking;
	/**true : Ignore the result of the certificate validation. false: Don't ignore */
	public ASNBoolean m_ignoreValidationResult;
	/**Name or OID of the hash algorithm */
	public PrintableString m_hashAlgo;
	/**Userfriendly name of the Security Provider to be used for cryptographic 
	operation while processing the message */
	public PrintableString m_providerName;
	/**Trusted root Certificate Authorities (CAs) during certificate validation */
	public ASNDistinguishedName m_trustedRootDN;

	/**
	 * Descriptors follow the field declaration order and carry each field's name as a string. Keep
	 * both in step when adding, removing or renaming a field.
	 */
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( -1, -1, -1, 0,
			"m_validationBeforeSigning", -1 ),
		new TagDescriptor( -1, -1, -1, 0,
			"m_doRevocationChecking", -1 ),
		new TagDescriptor( -1, -1, -1, 0,
			"m_ignoreValidationResult", -1 ),
		new TagDescriptor( 1, 2, 0, 33,
			"m_hashAlgo", -1 ),
		new TagDescriptor( -1, -1, -1, 1,
			"m_providerName", -1 ),
		new TagDescriptor( -1, -1, -1, 1,
			"m_trustedRootDN", -1 ),
	};
}
