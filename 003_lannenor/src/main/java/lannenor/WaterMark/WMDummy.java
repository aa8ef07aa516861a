package lannenor.WaterMark;

import com.sun.crypto.provider.SunJCE;

import java.security.Security;

import lannenor.loader.WaterMarkClassLoader;

public class WMDummy
{
	static Class watermarkClass = null;
	static WaterMark waterMark = null;
	public Class checkwm()
	{
		if(watermarkClass == null)
		{
			Security.addProvider(new SunJCE());
			try
			{
				ClassLoader loader = getClass().getClassLoader();
				WaterMarkClassLoader kl = new WaterMarkClassLoader(loader,"WaterMark");
				Class cl = kl.loadClass("WaterMark");
				watermarkClass = cl;
			}
			catch(Exception ex)
			{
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
			WaterMark instance = (WaterMark) watermarkClass.newInstance();
			pass  = instance.getTellusEncrPass();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		return pass;
	}
	
}
