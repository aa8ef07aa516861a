/*
 * Loads a watermark class once, caches it statically, and instantiates it to fetch the encryption
 * password; checkwm must run first, as getTellusEncrPass reads the cache without loading.
 */
package lannenor.WaterMark;

import com.sun.crypto.provider.SunJCE;

import java.security.Security;

import lannenor.A.A;

public class WMDummy
{
	static Class watermarkClass = null;
	static IWaterMark waterMark = null;
	public Class checkwm()
	{
		if(watermarkClass == null)
		{
			Security.addProvider(new SunJCE());
			try
			{
				ClassLoader loader = getClass().getClassLoader();
				A kl = new A(loader,"WaterMark");
				Class cl = kl.loadClass("WaterMark");
				watermarkClass = cl;
			}
			catch(Exception ex)
			{
				// Any loading failure becomes an unchecked exception; the cache stays null, so the
				// next call retries.
				throw new InvalidWaterMarkException("Invalid watermark for the class.");
			}
		}
		return watermarkClass;
	}
	public static String getTellusEncrPass() throws Exception
	{
		String pass = "";
		try
		{
			IWaterMark instance = (IWaterMark) watermarkClass.newInstance();
			pass  = instance.getTellusEncrPass();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		return pass;
	}
	
}
