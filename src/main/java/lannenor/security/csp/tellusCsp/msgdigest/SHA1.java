package lannenor.security.csp.tellusCsp.msgdigest;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * The SHA-1 message digest that TellusProvider registers as MessageDigest SHA and SHA1. The
 * hashing is done by the JDK's own SHA-1.
 */
public class SHA1 extends MessageDigestSpi
{
	private final MessageDigest sha1;

	public SHA1() throws NoSuchAlgorithmException, NoSuchProviderException
	{
		sha1 = MessageDigest.getInstance("SHA-1", "SUN");
	}

	protected int engineGetDigestLength()
	{
		return sha1.getDigestLength();
	}

	protected void engineUpdate(byte input)
	{
		sha1.update(input);
	}

	protected void engineUpdate(byte[] input, int offset, int len)
	{
		sha1.update(input, offset, len);
	}

	protected byte[] engineDigest()
	{
		return sha1.digest();
	}

	protected void engineReset()
	{
		sha1.reset();
	}
}
