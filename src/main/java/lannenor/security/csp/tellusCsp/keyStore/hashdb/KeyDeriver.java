package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.GeneralSecurityException;
import lannenor.security.csp.tellusCsp.keyStore.cipher.TripleDesCipher;

/**
 * 
 * <p>Title: KeyDeriver.java</p>
 * <p>Description: This class derives the key and iv for the block cipher. 
 * Generally the password will be used as the key material.</p>
 * 
 */

public class KeyDeriver
{
	/*
	 *  Variables used for watermarking.
	 */
	static KeyDeriverAnchor anchor = new KeyDeriverAnchor();

	static public String className =
		anchor.getClass().getDeclaringClass().getName();

	static Class watermarkClass = null;
	static public lannenor.WaterMark.IWaterMark watermark = null;

	static
	{
		try
		{
			// Initialize the watermarked class.
			watermarkClass = new lannenor.WaterMark.WMDummy().checkwm();

			// Test for the type of watermark object created.	      
			watermark =
				(lannenor.WaterMark.IWaterMark) watermarkClass
					.newInstance();

		}
		catch (Exception e)
		{
			// Create an InvalidWaterMarkException; it is not thrown.
			e = new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");
		}
	}

	/*
	 *  Anchor class used to obtain the name of this class.
	 */
	static class KeyDeriverAnchor
	{
	}

	private byte[] key;
	private byte[] iv;

	/**
	 * Constructor.
	 */
	public KeyDeriver()
	{
		// The watermark is not verified; the exception below is created but never thrown.
		boolean classIntegrity = false;
		lannenor.WaterMark.IWaterMark mark = watermark;

		if (classIntegrity == false)
			new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");

		// Initialize the internal variables.
		key = new byte[24];
		iv = new byte[8];
	}

	/**
	 * This method sets the key
	 */
	public void setKey(byte[] set)
	{
		this.key = set;
	}

	/**
	 * This method returns the key
	 */
	public byte[] getKey()
	{
		return key;
	}

	/**
	 * This method sets the initialization vector.
	 */
	public void setIv(byte[] set)
	{
		this.iv = set;
	}

	/**
	 * This method returns the initialization vector.
	 */
	public byte[] getIv()
	{
		return iv;
	}

	/**
	 * This method derives the key and iv from the key-material and salt.
	 * @param password The key-material from which the key is derived.
	 * @param salt The salt.
	 * @param iterationCount The number of iterations of the SHA1 digest to use to obscure the salt and password.  
	 */
	public void deriveKey(
		byte[] password,
		byte[] salt,
		int iterationCount)
		throws GeneralSecurityException
	{
		// Save the password in a 20 byte array, or in full when it is longer.
		byte[] pwdBytes = new byte[Math.max(20, password.length)];
		for (int i = 0; i < password.length; i++)
		{
			pwdBytes[i] = password[i];
		}
		for (int i = password.length; i < 20; i++)
		{
			pwdBytes[i] = 0;
		}

		try
		{
			// Create our digest and hmac objects.
			ShaDigest sha1Digest = new ShaDigest();
			HmacCalculator sha1Hmac = new HmacCalculator();

			// Do the iteration-count sha1 digests
			sha1Digest.update(salt);
			sha1Digest.update(password);

			byte[] digestBytes = sha1Digest.computeDigest();
			for (int i = 1; i < iterationCount; i++)
			{
				sha1Digest.reset();
	      		sha1Digest.update(digestBytes);
	      		digestBytes = sha1Digest.computeDigest();
			}

			// Set up the hmac object and get the three derived HMACs.
			sha1Hmac.initKey(digestBytes);

			sha1Hmac.update(pwdBytes);
			sha1Hmac.update(password);
			byte[] hmac0 = sha1Hmac.computeMac();

			sha1Hmac.reset();
			sha1Hmac.update(pwdBytes);
			byte[] temp = sha1Hmac.computeMac();

			sha1Hmac.reset();
			sha1Hmac.update(temp);
			sha1Hmac.update(password);
			byte[] hmac1 = sha1Hmac.computeMac();

			// Set the key and the iv from the hmac values.
			for (int i = 0; i < hmac0.length; i++)
			{
				key[i] = hmac0[i];
			}
			for (int i = 20; i < 24; i++)
			{
				key[i] = hmac1[i - 20];
			}
			for (int i = 0; i < 8; i++)
			{
				iv[i] = hmac1[i + 12];
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new GeneralSecurityException(e.getMessage());
		}
	}

	/**
	 * This method encrypts the data with the derived key and iv.
	 * 
	 * @param		plainTextBytes	The data to be encrypted.
	 * 
	 * @return      The encrypted data in a byte[], or null if no data was given.
	 */
	public byte[] encrypt(byte[] plainTextBytes)
		throws GeneralSecurityException
	{
		// This is where we perform encryption.
		TripleDesCipher desCipher = new TripleDesCipher();
		byte[] res = null;

		// If no data was sent.
		if (plainTextBytes == null)
			return null;

		// Perform our encryption.
		try
		{
			desCipher.initCipher(TripleDesCipher.encryptMode, key, iv);
			res = desCipher.process(plainTextBytes);
		}
		catch (GeneralSecurityException e)
		{
			throw new GeneralSecurityException(e.getMessage());
		}

		return res;
	}

	/**
	 * This method decrypts the data with the derived key and iv.
	 * 
	 * @param		cipherTextBytes	The data to be decrypted.
	 * 
	 * @return      The plaintext data in a byte[], or null if no data was given.
	 */
	public byte[] decrypt(byte[] cipherTextBytes)
		throws GeneralSecurityException
	{
		// This is where we perform decryption.
		TripleDesCipher desCipher = new TripleDesCipher();
		byte[] res = null;

		// If no data was sent.
		if (cipherTextBytes == null)
			return null;

		// Perform our decryption.
		try
		{
			desCipher.initCipher(TripleDesCipher.decryptMode, key, iv);
			res = desCipher.process(cipherTextBytes);
		}
		catch (GeneralSecurityException e)
		{
			throw new GeneralSecurityException(e.getMessage());
		}

		return res;
	}
}
