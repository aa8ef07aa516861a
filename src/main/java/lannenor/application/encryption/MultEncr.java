/*
 * Builds a licensed encryptor: each constructor checks the license for a module id against static
 * state shared by all instances, then calls the inherited init with the signed and streamed flags.
 * Recipients come from certificate files: addCertificateFile reads a file, picks its encoding from
 * the first byte and hands the bytes to addRecipientFromBytes. That method parses one X.509
 * certificate and passes it to addRecipient2, which appends it to the inherited recipient list. If
 * the static initializer could not create licenseInstaller, a constructor that has to run a check
 * fails with a NullPointerException.
 */
package lannenor.application.encryption;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lannenor.FileUtil;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.Encrypt7Exception;
import lannenor.security.core.Encryptor;

public class MultEncr extends Encryptor 
{
	/**
	 * The anchor's declaring class is MultEncr itself, so packageName holds the full class name
	 * "lannenor.application.encryption.MultEncr", not just the package.
	 */
	static MultAnchor anchor = new MultAnchor();
	public static String packageName = anchor.getClass().getDeclaringClass().  getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	private static final String lineSeparator = System.getProperty(
	"line.separator");
	
	/**
	 * License cache shared by every instance: licenseId is the module last checked and
	 * licenseValid its result. evalKeyChecked starts true, so the first constructor always runs a
	 * check.
	 */
	protected static int licenseId;
	protected static boolean evalKeyChecked = true;  
	protected static boolean licenseValid = false;
	protected static String lastKeyChecked = null;
 	protected static Class spareClass = null;
 	protected static LicenseInstaller licenseInstaller = null;
 	
	/**
	 * Runs once when the class loads; a failure in either block is swallowed, leaving watermark or
	 * licenseInstaller null.
	 */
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
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",ex.toString(),47);
			new LicenseValidationException("Licensing control failed to initiate");
		}
	} 
	
	/**
	* @param 	isSigned	passed on to the encryptor setup
	* 
	* @param	moduleId	module whose license is checked
	* 
	* @throws
	* Encrypt7Exception, LicenseValidationException
	*/
	public MultEncr(boolean isSigned, int moduleId)
	throws Encrypt7Exception, LicenseValidationException
	{
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		// The check is skipped only when the last check was for this same module, passed, and did
		// not use an evaluation key. For example, after a passing non-evaluation check for module
		// 3, a second MultEncr(true, 3) goes straight to init, while MultEncr(true, 4) checks
		// again.
		if(evalKeyChecked || (licenseId != moduleId) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(moduleId, 136);
			licenseId = moduleId;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			// On failure licenseValid stays false, so the next constructor checks again, and init
			// is never reached for this instance.
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
		
		// The single-flag constructor always sets up a non-streamed encryptor.
		init(isSigned,false);
	}	
	
	/**
	* @param 	isSigned	passed on to the encryptor setup
	* 
	* @param isStreamed			passed on to the encryptor setup
	* 
	* @param	moduleId	module whose license is checked
	* 
	* @throws
	* Encrypt7Exception, LicenseValidationException
	*/
	public MultEncr(boolean isSigned, boolean isStreamed,
			int moduleId)
	throws Encrypt7Exception, LicenseValidationException
	{
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		if(evalKeyChecked || (licenseId != moduleId) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(moduleId, 136);
			licenseId = moduleId;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
	
		init(isSigned,isStreamed);
	}	
	
	/**
	* @param 	isSigned	passed on to the encryptor setup
	* 
	* @throws
	* Encrypt7Exception, LicenseValidationException
	*/
	public MultEncr(boolean isSigned)
	throws Encrypt7Exception, LicenseValidationException
	{
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		// Without a module id the check uses module 0, so alternating with a constructor for
		// another module forces a fresh check each time.
		if(evalKeyChecked || (licenseId != 0) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(0, 136);
			licenseId = 0;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
		
		init(isSigned,false);
	}	
	
	/**
	* @param 	isSigned	passed on to the encryptor setup
	* 
	* @param isStreamed			passed on to the encryptor setup
	* 
	* @throws
	* Encrypt7Exception, LicenseValidationException
	*/
	public MultEncr(boolean isSigned, boolean isStreamed)
	throws Encrypt7Exception, LicenseValidationException
	{
		// The watermark exception is only created, never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		if(evalKeyChecked || (licenseId != 0) || (licenseValid != true))
		{
			licenseValid = licenseInstaller.isLicenseValid(0, 136);
			licenseId = 0;
			// Whether an evaluation key was checked
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid != true)
			{
				throw new LicenseValidationException(
						"Missing / Incorrect E-Lock Component License");
			} 	
		}					
		
		init(isSigned,isStreamed);
	} 		
	
	/**
	* Adds public certificate files
	* 
	* @param 	pubCertFilePath	Path of Certificate files	
	* @throws
	* EncryptionException
	*/
	public void addCertificateFile(String pubCertFilePath) throws EncryptionException
	{
		
		// An empty file makes the index-0 read throw, which the last catch turns into "Failed to
		// add public certificate file".
		try
		{ 
			byte[] pubCertBytes = FileUtil.readFile(pubCertFilePath);

			Logger.log("lannenor.application.common","MultEncr.pj","INF",
					"Passing Cert len : " + pubCertBytes.length,85);
			// '0' is byte 0x30, the DER SEQUENCE tag that opens a binary certificate.
			if(pubCertBytes[0] == '0')
			{
				Logger.log("lannenor.application.common","MultEncr.pj","INF",
					pubCertFilePath + " is DER encoded",88);
					addRecipientFromBytes(pubCertBytes);
			}	
			else if(pubCertBytes[0] == '-')
			{
				// A leading '-' is taken as PEM armor; the bytes are passed unchanged because the
				// X.509 CertificateFactory accepts the BEGIN/END form.
				Logger.log("lannenor.application.common","MultEncr.pj","INF",
					pubCertFilePath + " is Base 64 encoded",93);
					addRecipientFromBytes(pubCertBytes);
			}	
			else if(pubCertBytes[0] == 'M')
			{
				// A leading 'M' is taken as Base64 with no armor lines, so the file is read again
				// line by line and wrapped in BEGIN and END CERTIFICATE lines for the factory to
				// parse.
				Logger.log("lannenor.application.common","MultEncr.pj","INF",
					pubCertFilePath + " is raw Base 64 encoded",98);
				StringBuffer certBuf = new StringBuffer();
				certBuf.append("-----BEGIN CERTIFICATE-----");
				certBuf.append(lineSeparator);
				certBuf.append(readBase64Lines(pubCertFilePath));
				certBuf.append(lineSeparator);
				certBuf.append("-----END CERTIFICATE-----");
				certBuf.append(lineSeparator);
				addRecipientFromBytes(
						new String(certBuf).getBytes("UTF-8"));
			}
			else
			{
				Logger.log("lannenor.application.common","MultEncr.pj","ERR",
					"Unrecognized Certificate File Format",110);
				// Thrown inside the try, so the generic catch below rewraps it; every failure
				// leaves this method as an EncryptionException.
				throw new CertificateException(
					"Invalid Certificate File Format");
			} 			
		}
		catch(FileNotFoundException	ex)
		{
			// This catch must stay ahead of the IOException catch, since FileNotFoundException is
			// its subclass and the compiler rejects a catch that an earlier one already covers.
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",
				"Exception occured : " + ex.toString(),116);
			throw new EncryptionException(
				"File not found : " + pubCertFilePath);
		}
		catch(IOException ex)
		{
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",
				"Exception occured : " + ex.toString(),121);
			throw new EncryptionException(
				"I/O Exception occured with the file");
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",
				"Exception occured : " + ex.toString(),126);
			throw new EncryptionException("Failed to add public certificate file");
		} 
		
	}
	
	/**
	 * Builds a new array one longer than m_certList, copies the existing entries and puts cert
	 * last. For example, two existing certificates give an array of length 3 with cert at index 2;
	 * with no list yet the array holds only cert.
	 */
	public void addRecipient2(Certificate cert) throws EncryptionException
	{
		Logger.log("lannenor.application.common","MultEncr.pj","INF",
				"addRecipient Certificate called",134); 
		Logger.log("lannenor.application.common","MultEncr.pj","INF",
				((cert == null)?"Tobin - cert yes":"Tobin - cert no"),135);
		Certificate certChain[] = null;
		try
		{
			if(m_certList != null)
			{
				certChain = new Certificate[m_certList.length + 1];
				int i = 0;
				for(i = 0; i < m_certList.length; i++)
					certChain[i] = m_certList[i];
				certChain[i] = cert;
			}	
			else	
			{
				certChain = new Certificate[1];
				certChain[0] = cert;
			}	
			setRecipients(certChain);
		}
		catch(Exception ex)	
		{
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",
				"Exception in addRecipient(Certificate cert) : " + ex.toString(),158);
			throw new EncryptionException("Failed to add public certificate");
		} 
	}
	
	public void addRecipientFromBytes(byte[] cert)	throws EncryptionException
	{
		Logger.log("lannenor.application.common","MultEncr.pj","INF",
				"addRecipient byte array called",165); 
		// cert.length is read before the try, so a null array throws NullPointerException here
		// rather than EncryptionException.
		Logger.log("lannenor.application.common","MultEncr.pj","INF",
				"Received Cert len : " + cert.length,166); 
			
		try
		{ 
			ByteArrayInputStream bis = new ByteArrayInputStream(cert); 
			X509Certificate x509 = null;
			CertificateFactory cf = 	
				CertificateFactory.getInstance("X.509");
			// generateCertificate reads only the first certificate in the stream; any parse error
			// is wrapped by the catch below.
			x509 = (X509Certificate) cf.generateCertificate(bis);
			addRecipient2(x509);
		}
		catch(Exception ex)	
		{
			Logger.log("lannenor.application.common","MultEncr.pj","ERR",
				"Exception in addRecipient(byte[] cert) : " + ex.toString(),176);
			throw new EncryptionException("Failed to process public certificate");
		} 
	}
	
	/** 
	* Reads the given file line by line and joins the lines
	* with the line separator
	* 
	* @param 	fileName	File Path 
	* @throws	FileNotFoundException, IOException
	*/ 
	private String readBase64Lines(String fileName)
	throws FileNotFoundException, IOException
	{	
		StringBuffer b64LineBuffer;
		String b64LineString;
		String newLine;
		// Opened before the try so the finally closes only a file that was actually opened; a
		// missing file propagates as FileNotFoundException to addCertificateFile.
		RandomAccessFile reader = new RandomAccessFile(fileName,"r");
		
		try
		{
			b64LineString = new String();
			b64LineBuffer = new StringBuffer();
			// RandomAccessFile.readLine strips the line terminators and turns each byte into one
			// char, so the lines are rejoined with the platform separator and the result ends with
			// one.
			while((newLine = reader.readLine()) != null)
			{
				b64LineBuffer.append(newLine);
				b64LineBuffer.append(lineSeparator);
			}	
		}
		finally
		{
			reader.close();
		}
		
		return new String(b64LineBuffer);
	}	
	
	static class MultAnchor{}
}
