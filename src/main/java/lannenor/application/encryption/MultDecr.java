package lannenor.application.encryption;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.InvalidParameterException;
import lannenor.security.core.Pkcs7Decryptor;

public class MultDecr extends Pkcs7Decryptor
{
	static DecrAnchor anchor = new DecrAnchor();
	public static String packageName = anchor.getClass().getDeclaringClass().  getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	
	
	protected static int keyIndex;
	protected static boolean evalKeyChecked = true;  
	protected static boolean licenseValid = false;
	protected static String lastKeyChecked = null;
 	protected static Class spareClass = null;
 	protected static LicenseInstaller licenseInstaller = null;
 	
	static
	{
		try
		{
			WMDummy wm = new WMDummy();
			watermarkClass = wm.checkwm();
			watermark = (IWaterMark) watermarkClass.newInstance();
		}
		catch(Exception ex)
		{
			InvalidWaterMarkException in = new
				InvalidWaterMarkException("Invalid watermark for the class.");
		}
		try
		{
			licenseInstaller = new LicenseInstaller();
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common","MultDecr.pj","ERR",ex.toString(),47);
			new LicenseValidationException("Licensing control failed to initiate");
		}
	} 
	
	 /**
	 * Creates the decryptor and checks the license for key store index 0.
	 */
	public MultDecr() 
	throws IOException, FileNotFoundException, LicenseValidationException { 
		super();
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		if(evalKeyChecked || (keyIndex != 0) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(0, 137);
			keyIndex = 0;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
	} 
	
	 /**
	 * Creates the decryptor and checks the license for the given
	 * key store index.
	 */
	public MultDecr(int keyStIndex) 
	throws IOException, FileNotFoundException, LicenseValidationException { 
		super(); 
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
	
		if(evalKeyChecked || (keyIndex != keyStIndex) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(keyStIndex, 137);
			keyIndex = keyStIndex;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
	} 
	
	/**
	 * Creates the decryptor over the given bytes and checks the license
	 * for the given key store index.
	 */
	public MultDecr(byte[] inBytes, int keyStIndex)
	throws InvalidParameterException, IOException, FileNotFoundException,
			LicenseValidationException {
			super(inBytes);
			// The watermark exception is only created, never thrown
			new InvalidWaterMarkException("Invalid watermark for the class.");
		
			if(evalKeyChecked || (keyIndex != keyStIndex) || (licenseValid != true))
			{
				licenseValid = licenseInstaller.isLicenseValid(keyStIndex, 137);
				keyIndex = keyStIndex;
				// Whether an evaluation key was checked
				evalKeyChecked = licenseInstaller.isEvalKeyChecked();
				lastKeyChecked = licenseInstaller.getLastKeyChecked();
				if(licenseValid != true)
				{
					throw new LicenseValidationException(
							"Missing / Incorrect E-Lock Component License");
				} 	
			}					
	}
	
	/**
	 * Creates the decryptor over the given string and checks the license
	 * for the given key store index.
	 */
	public MultDecr(String inString, int keyStIndex)
	throws InvalidParameterException, IOException, FileNotFoundException,
			LicenseValidationException {
			super(inString);
			// The watermark exception is only created, never thrown
			new InvalidWaterMarkException("Invalid watermark for the class.");
		
			if(evalKeyChecked || (keyIndex != keyStIndex) || (licenseValid != true))
			{
				licenseValid = licenseInstaller.isLicenseValid(keyStIndex, 137);
				keyIndex = keyStIndex;
				// Whether an evaluation key was checked
				evalKeyChecked = licenseInstaller.isEvalKeyChecked();
				lastKeyChecked = licenseInstaller.getLastKeyChecked();
				if(licenseValid != true)
				{
					throw new LicenseValidationException(
							"Missing / Incorrect E-Lock Component License");
				} 	
			}					
	}
	
	/**
	 * Creates the decryptor with the given security provider and checks
	 * the license for the given key store index.
	 */
	public MultDecr(Provider securityProvider, int keyStIndex) 
	throws IOException, FileNotFoundException, LicenseValidationException { 
		super(securityProvider);
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
	
		if(evalKeyChecked || (keyIndex != keyStIndex) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(keyStIndex, 137);
			keyIndex = keyStIndex;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
	}

	static class DecrAnchor{}
}
