package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * 
 * <p>Title: NdbsProvider.java</p>
 * <p>Description: This provider registers the NDBS (Netscape DB) KeyStore.</p>
 */

public final class NdbsProvider extends Provider
{
	/*
	 *  Variables used for watermarking.
	 */
	static NdbsProviderAnchor anchor = new NdbsProviderAnchor();
	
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
	static class NdbsProviderAnchor
	{
	}

	/**
	 * Constructor.  This registers the keystore type that is supported.
	 */
	public NdbsProvider()
	{
		super("NDBS", 2.0, "Netscape DB KeyStore");

		AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				// The watermark is not verified; the exception below is created but never thrown.
				boolean classIntegrity = false;
				lannenor.WaterMark.IWaterMark mark = watermark;

				if (classIntegrity == false)
					new lannenor.WaterMark.InvalidWaterMarkException(
						"Invalid watermark for the class.");

				// Set up the NDBS keyStore.
				put("KeyStore.NDBS", "lannenor.security.csp.tellusCsp.keyStore.A.E");

				return null;
			}
		});
	}
}
