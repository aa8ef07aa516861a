/*
 * Top-level policy record that ClPol, CrndPol and EncrPol fill before DER encoding and that
 * readPolicy decodes into; each caller sets only the sub-policies it handles and leaves the rest
 * null.
 */
package lannenor.clconfig.asn.clpolicy;

import lannenor.asn.basictypes.ASNValue;
import lannenor.asn.util.TagDescriptor;

/**
 *Defines the data members to generate the Policy ASN.1<p>
 */
public class ASNPolicy implements ASNValue
{
	public static final TagDescriptor _self =
		new TagDescriptor( -1, -1, -1, 0, "", 10 );
	public ASNSignPolicy m_signingPolicy;
	public ASNEncrPolicy m_encryptionPolicy;
	public ASNTSPolicy m_timestampPolicy;
	public ASNCredentialPolicy m_credentialPolicy;
	/**
	 * One descriptor per field above, named by its field string and kept in field order.
	 */
	public static final TagDescriptor[] _fields =
	{
		new TagDescriptor( 1, 2, 0, 33,
			"m_signingPolicy", -1 ),
		new TagDescriptor( 1, 2, 1, 33,
			"m_encryptionPolicy", -1 ),
		new TagDescriptor( 1, 2, 2, 33,
			"m_timestampPolicy", -1 ),
		new TagDescriptor( 1, 2, 3, 33,
			"m_credentialPolicy", -1 ),
	};
}
