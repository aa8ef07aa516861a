/*
 * Encrypts and decrypts bytes with a passphrase through TellusPbe, using DESede unless
 * setAlgorithm names another algorithm, and turns ciphertext into text with the web-forms Base64
 * codec. The constructor registers TellusProvider with the JCA before any instance method can run.
 * encrypt and decrypt share the same Java version check, empty-passphrase fallback and parameter
 * choice. Text from encryptToText therefore decrypts only through decryptFromText with the same
 * algorithm setting and passphrase. xorTransform is a separate byte-wise XOR on a string.
 */
package lannenor.application.encryption;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.pbe.TellusPbe;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

public class SymmEncrDecr
{
	static SymmAnchor anchor = new SymmAnchor();
	public static String packageName = anchor.getClass().getDeclaringClass().  getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	
	/**
	 * Compared against the first two parts of java.version read as a float, and only when the
	 * algorithm is AES.
	 */
	private static final float MIN_AES_JAVA_VERSION = 1.5F;
	
	/**
	 * Compared case-insensitively with "aes"; any other name takes the DESede parameter path in
	 * encrypt and decrypt.
	 */
	private String algorithm = "DESede";
	
	private static final String ENCRYPTION_FAILED_MSG = "Encryption failed ";
	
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
	}
	
	private Base64 webFormsCodec = new Base64();
	
	public SymmEncrDecr()
	throws EncryptionException
	{
		try
		{

			// The auth status is set before the provider is added. Security.addProvider leaves the
			// list unchanged if a provider of that name is already installed, so repeated
			// constructions do not stack copies.
			AuthKey.setJcaAuthStatus(129L,"<JCA_AUTH_CODE>");
			Security.addProvider(new TellusProvider());
		}
		catch(Exception ex)	
		{
			Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
				"Failed to add E-Lock Provider",56);
			throw new EncryptionException("Failed to add E-Lock Provider");
		} 		
	}
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}
	
	/**
	 * Failures in the codec are wrapped too, with the cause's message appended to the prefix.
	 */
	public String encryptToText(byte[] clearBytes,String passPhrase)
	throws EncryptionException
	{
		byte[] encBytes = null;
		String encData = null;
		try
		{ 
			encBytes = encrypt(clearBytes,passPhrase);
			encData = webFormsCodec.encode(encBytes);
		}
		catch(Exception ex)
		{
			throw new EncryptionException(ENCRYPTION_FAILED_MSG + ", " + ex.getMessage());
		}
		return encData;
		
	}
	
	public byte[] encrypt(byte[] clearBytes,String passPhrase)
	throws EncryptionException
	{
		byte[] encBytes = null;
		try
		{ 
			// Keeps text up to the second '.': "1.4.2_05" becomes "1.4", which is below 1.5, so
			// AES is refused, and "11.0.2" becomes "11.0". "17" has no second '.' and stays whole;
			// a value that is not a plain number makes Float.valueOf throw, which surfaces as an
			// EncryptionException.
			String javaVers = System.getProperty("java.version");
			
			// Scoop out all after the second '.'
			if(javaVers.indexOf('.',javaVers.indexOf('.')+1) != -1)
				javaVers = javaVers.substring(0,
						javaVers.indexOf('.',javaVers.indexOf('.')+1));
			Logger.log("lannenor.application.common","SymmEncrDecr.pj","INF",
					"Java version substring: " + javaVers,99);
			if( (Float.valueOf(javaVers).floatValue() < MIN_AES_JAVA_VERSION)
					&& (algorithm.compareToIgnoreCase("aes") == 0))
			{
				throw new EncryptionException(
										"Cannot use AES algoritm for Java Versions below 1.5");
			}					
			
			 // A null or empty passphrase falls back to the watermark's; if the watermark failed
			 // to load, the null dereference is wrapped as an EncryptionException.
			 if((passPhrase == null) || passPhrase.equals("")){
			 	// The watermark exception is only created, never thrown
			 	new InvalidWaterMarkException("Invalid watermark for the class.");
	    		passPhrase = watermark.getTellusEncrPass(); 
		 	}
		    TellusPbe pbeCipher = null;
		    try
		    {
		    	pbeCipher = new TellusPbe(passPhrase);
			}
			catch(Exception ex)	
			{
				Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
					"Exception from TellusPBE constructor: " + ex.toString(),118);
				throw ex;
			} 		
			
			// AES and every other algorithm get different fixed parameter sets; decrypt chooses
			// the same way, so both sides must use the same setAlgorithm value.
			if(algorithm.compareToIgnoreCase("aes") == 0)
			{
				encBytes = pbeCipher.process(algorithm,
						128,128,100,clearBytes,Cipher.ENCRYPT_MODE);
			}
			else
			{
				encBytes = pbeCipher.process(algorithm,
						192,64,100,clearBytes,Cipher.ENCRYPT_MODE);
			}
		}
		catch(Exception ex)	
		{
			Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
				"Exception in EncryptWithPwd: " + ex.toString(),137);
			if(ex.toString() != null)
				throw new EncryptionException("Encryption failed , " + ex.getMessage());
			else
				throw new EncryptionException(ENCRYPTION_FAILED_MSG);
		} 
		return encBytes;	
	}
	
	/**
	 * A leading '!' marks Base64 of clear data, which is decoded without decryption. An empty
	 * string throws StringIndexOutOfBoundsException from charAt, not EncryptionException.
	 */
	public byte[] decryptFromText(String encData,String passPhrase)
	throws EncryptionException
	{
		byte[] clearBytes = null;
		
		// If it is a cleardata - It will be prepended with a "!"
		if(encData.charAt(0) == '!')
		{
			clearBytes = webFormsCodec.decode(encData.substring(1));
		}
		else
		{
			clearBytes = decrypt(
						webFormsCodec.decode(encData),passPhrase);
		}
		
		return clearBytes;
	}
	
	/**
	 * Mirrors encrypt step for step, with DECRYPT_MODE and the same parameter choice.
	 */
	public byte[] decrypt(byte[] encBytes,String passPhrase)
	throws EncryptionException
	{
		try
		{ 
			String javaVers = System.getProperty("java.version");
			
			// Scoop out all after the second '.'
			if(javaVers.indexOf('.',javaVers.indexOf('.')+1) != -1)
				javaVers = javaVers.substring(0,
						javaVers.indexOf('.', javaVers.indexOf('.')+1));
			Logger.log("lannenor.application.common","SymmEncrDecr.pj","INF",
					"Java version substring: " + javaVers,177);
			if( (Float.valueOf(javaVers).floatValue() < MIN_AES_JAVA_VERSION)
					&& (algorithm.compareToIgnoreCase("aes") == 0))
			{
				throw new EncryptionException(
										"Cannot use AES algoritm for Java Versions below 1.5");
			}					
				
			if((passPhrase == null) || passPhrase.equals("")){
			    // The watermark exception is only created, never thrown
			    new InvalidWaterMarkException("Invalid watermark for the class.");
				passPhrase = watermark.getTellusEncrPass();
			}
		    TellusPbe pbeCipher = null;
		    try
		    {
		    	pbeCipher = new TellusPbe(passPhrase);
			}
			catch(Exception ex)	
			{
				Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
					"Exception from TellusPBE constructor: " + ex.toString(),196);
				throw ex;
			} 		
						
			byte[] decBytes = null;
			if(algorithm.compareToIgnoreCase("aes") == 0)
			{
				decBytes = pbeCipher.process(algorithm,
						128,128,100,encBytes,Cipher.DECRYPT_MODE);
			}
			else
			{
				decBytes = pbeCipher.process(algorithm,
						192,64,100,encBytes,Cipher.DECRYPT_MODE);
			}
			return decBytes;
		}
		catch(Exception ex)	
		{
			Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
				"Exception in DecryptWithPwd: " + ex.toString(),214);
			if(ex.toString() != null)
				throw new EncryptionException("Encryption failed , " + ex.getMessage());
			else
				throw new EncryptionException(ENCRYPTION_FAILED_MSG);
		} 
	}
	
	/**
	 * XORs each UTF-8 byte with 0x1f, so applying it twice restores the bytes. For example, 'A'
	 * (0x41) becomes 0x5E, which is '^'. The result string is built with the platform default
	 * charset.
	 */
	public String xorTransform(String s){
		byte[] bArr = null;
		
		try {
			bArr = s.getBytes("UTF-8");
		} catch(UnsupportedEncodingException ex) {
				Logger.log("lannenor.application.common","SymmEncrDecr.pj","ERR",
				"InitializeResources : UTF-8 Encoding is not supported in your syatem",232);
			   bArr = s.getBytes();
		} 
		
		for(int i=0; i<bArr.length; i++) {
				bArr[i] = (byte)(bArr[i] ^ 0x1f);
		}  
		return new String(bArr);
	}
	
	static class SymmAnchor{}
}
