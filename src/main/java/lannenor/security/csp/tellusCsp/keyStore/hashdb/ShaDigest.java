package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * <p>Title: ShaDigest.java</p>
 * <p>Description: This class performs sha1 digest functions on the data handed to it.</p>
 *
 */

public class ShaDigest
{
	/*
	 *  Variables used for watermarking.
	 */
	static ShaDigestAnchor anchor = new ShaDigestAnchor();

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
	static class ShaDigestAnchor
	{
	}

	private String label;
	private MessageDigest messageDigest;

	/**
	 * Constructor.
	 */
	public ShaDigest() throws GeneralSecurityException
	{
		// The watermark is not verified; the exception below is created but never thrown.
		boolean classIntegrity = false;
		lannenor.WaterMark.IWaterMark mark = watermark;

		if (classIntegrity == false)
			new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");

		// Initialize the internal variables.
		label = null;
		messageDigest = null;

		// Get the Sha1 for internal use.
		try
		{
			messageDigest = MessageDigest.getInstance("SHA");
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new GeneralSecurityException(
				"The selected crypto provider does not support the SHA algorithm name.");
		}
	}

	/**
	 * This method resets the sha1 digest.
	 */
	public void reset()
	{
		// This method resets the sha1 message digest.
		messageDigest.reset();
	}

	/**
	 * This method updates the sha1 digest.
	 * @param		dataBytes The data to update the sha1 digest with.
	 */
	public void update(byte[] dataBytes)
	{
		// Update the digest with the data.
		messageDigest.update(dataBytes);
	}

	/**
	 * This method will return the sha1 digest for the data handed it.
	 */
	public byte[] computeDigest()
	{
		// Return the sha1 digest as a byte array.
		return messageDigest.digest();
	}

	/**
	 * This method sets the label.
	 * @param		set The label.
	 */
	public void setLabel(String set)
	{
		this.label = set;
	}
}
