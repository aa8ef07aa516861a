package lannenor.security.csp.tellusCsp.keyStore.hashdb;

/**
 * 
 * <p>Title: SaltedPayload.java</p>
 * <p>Description: This class holds a payload byte array and the salt byte array that goes with it.</p>
 */

public class SaltedPayload
{
	/*
	 *  Variables used for watermarking.
	 */
	static SaltedPayloadAnchor anchor = new SaltedPayloadAnchor();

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
	static class SaltedPayloadAnchor
	{
	}

	/*
	 * Class variables.
	 */
	private byte[] salt;
	private byte[] payload;

	/**
	 * Constructor.
	 */
	public SaltedPayload()
	{
		// The watermark is not verified; the exception below is created but never thrown.
		boolean classIntegrity = false;
		lannenor.WaterMark.IWaterMark mark = watermark;

		if (classIntegrity == false)
			new lannenor.WaterMark.InvalidWaterMarkException(
				"Invalid watermark for the class.");

		// Initialize the internal variables.
		salt = null;
		payload = null;
	}

	/**
	 * This method sets the salt for the payload.
	 * @param		set	The salt bytes.
	 */
	public void setSalt(byte[] set)
	{
		salt = set;
	}

	/**
	 * This method returns the payload.
	 */
	public byte[] getPayload()
	{
		return payload;
	}

	/**
	 * This method sets the payload.
	 * @param		set	The payload bytes.
	 */
	public void setPayload(byte[] set)
	{
		payload = set;
	}

	/**
	 * This method returns the salt.
	 */
	public byte[] getSalt()
	{
		return salt;
	}
}
