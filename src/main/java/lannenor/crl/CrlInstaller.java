package lannenor.crl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * CrlInstaller.java - Accepts CRL files, and makes the CRL file available in the file 
 * system so that it will be used in later revocation checks.
 * CRL files are not added to the cache.
 */
public class CrlInstaller
{
	static Holder holder = new Holder();
	public static String className = holder.getClass().getDeclaringClass().getName();
	public static ResourceBundle messages = ResourceBundle.getBundle(className, Locale.getDefault());
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	
	private static final String LOCAL_PROPERTIES_FILE = "crlonlocal.properties";

	private static String localPropertiesPath;

	static {		
	  	try {
			WMDummy  wmdummy= new WMDummy();
			watermarkClass = wmdummy.checkwm();
	  		watermark = (IWaterMark) watermarkClass.newInstance();
		}
		catch (Exception e) {
			InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	  		
		}		
		localPropertiesPath = null;
		try {
			initPropertiesPath();
		} catch (Exception e) {
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "Could not read the user.home ( do not have the permission to do that" + e.getMessage(), 87);
		}
		
	}

	private static void initPropertiesPath() {
		String userHomePath = null;
		String filePath = null;
		
		try {
			userHomePath = System.getProperty("user.home");
			if ( userHomePath == null ) {
				Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "Error-user.home is not present", 61);
				return;
			}
			
			String upeFolder = "lannenor";
			String propertiesFolder = "properties";
			String fileSeperator = System.getProperty("file.separator");
			filePath = userHomePath.concat(fileSeperator + upeFolder + fileSeperator + propertiesFolder + fileSeperator);
			localPropertiesPath = filePath.concat(LOCAL_PROPERTIES_FILE);
		} catch (Exception e) {
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "Could not read the user.home" + e.getMessage(), 75);
		}
	}
	
	public CrlInstaller() {
		//WATERMARK
		@SuppressWarnings("unused")
		IWaterMark watermark2 = watermark;
		InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	}
	
	/**
		Install CRL file
		The CRL file is validated for authenticity and integrity, 
		and if everything is okay, stored for future use in checking for certificate
		revocation status.
 	*/
	public void install(String p_crl_filename, String p_issuer_cert_filename)
		throws NotAValidCRLException, InvalidIssuerCertException, IOException
	{
		byte[] issuer_cert_bytes = null;
		byte[] crl_bytes = null;
		byte[] crl_der_bytes = null;
		
		// Load issuer cert into byte array
		try
		{
			FileInputStream fs = new FileInputStream(p_issuer_cert_filename);
			int filesize = fs.available();
			byte[] inputbytes = new byte[filesize];
			fs.read(inputbytes);
			issuer_cert_bytes = inputbytes;
			fs.close();
		}
		catch (Exception ex)
		{  
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_ISSUER_CERT_ERR" + ex.toString(), 143);
			throw new InvalidIssuerCertException(messages.getString("CRL_ISSUER_CERT_ERR"));
		}
		
		// Load CRL file into byte array
		PemCrlReader pemreader = new PemCrlReader();
		BufferedReader crlbr = null;
		try
		{
			//create an instance of BufferedReader to decode Base64 content
			crlbr = new BufferedReader(new FileReader(p_crl_filename));
			FileInputStream fs = new FileInputStream(p_crl_filename);
			int filesize = fs.available();
			byte[] inputbytes = new byte[filesize];
			fs.read(inputbytes);
			crl_bytes = inputbytes;
			fs.close();
		}
		catch (Exception ex)
		{
			if ( crlbr != null )
			{
				crlbr.close();
			}
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_READ", 164);
			throw new NotAValidCRLException(messages.getString("CRL_READ"));
		}
		
		// Decode PEM body of CRL; if not able to locate body, use the given byte array
		boolean isPem;
		try
		{
			isPem = pemreader.detectPemLine(crlbr);
		}
		finally
		{
			crlbr.close();
		}
		if ( isPem )
		{
			//if it is pem encoded
			//need to check that this is either x509 cert or crl
			if ( !pemreader.isCrl() )
			{
				//Not a CRL, throw an exception
				Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_NV", 174);
				throw new NotAValidCRLException(messages.getString("CRL_NV"));
			}
			//remove ---BEGIN, END --- and extract body content from the CRL file
			crl_der_bytes = pemreader.extractPemBody(crl_bytes);
		}
		else
		{
			//header not found in PEM file, continue anyway
			crl_der_bytes = pemreader.extractPemBody(crl_bytes);
		}
		
		verifyAndStore(crl_der_bytes, issuer_cert_bytes);
	}
	private void verifyAndStore(byte[] crl_der_bytes, byte[] issuer_cert_bytes) throws NotAValidCRLException, InvalidIssuerCertException {
		
		String fileName = null;
		FileOutputStream fs = null;
		
		String fileseparator = System.getProperty("file.separator");
		
		// Validate the CRL by verifying its signature with the issuer's public key
		try
		{			
			InputStream is = new ByteArrayInputStream(crl_der_bytes);
				
			// Load CRL
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509CRL crl = (X509CRL)cf.generateCRL(is);
			
			// Get CRL Distinguished Name
			String crlDn = crl.getIssuerDN().toString();
			is.close();
			
			// Load issuer certificate
			is = new ByteArrayInputStream(issuer_cert_bytes);
			X509Certificate cert = (X509Certificate)cf.generateCertificate(is);
			
			// Get certificate distinguished name
			String certDn = cert.getSubjectDN().toString();
			is.close();
			
			// The CRL issuer must match the subject of the issuer certificate
			if ( !crlDn.equals(certDn) )
			{
				Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "crlDn " + crlDn + " issuerCertDn " + certDn, 214);
				throw new NotAValidCRLException(messages.getString("CRL_INVAL_PUBKEY"));
			}
			// Get public key from issuer certificate
			PublicKey pubkey = null;
			pubkey = cert.getPublicKey();

			if ( pubkey == null )
			{
				Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_INVAL_PUBKEY", 222);
				throw new NotAValidCRLException(messages.getString("CRL_INVAL_PUBKEY"));                                                            
			}
			
			// Try to verify the CRL with the issuer's public key			
			try
			{
				crl.verify(pubkey);
				
				//form the file name and store the CRL on disk
				CRLChecker checker = new CRLChecker();
				String issuerDN = certDn;
				int hashCode = issuerDN.hashCode();
				Integer hashCodeInteger = new Integer(hashCode);
				fileName = System.getProperty("user.home");
				String folder = "lannenor";
				fileName = fileName.concat(fileseparator + folder + fileseparator + "crl" + fileseparator + "crl-" + hashCodeInteger.toString() + ".crl");
				
				//if the stored CRL is no longer valid, replace the file
				if ( !checker.isLocalCrlValid(issuerDN) ) {
					File f = new File(fileName);
					if ( !f.exists() ) {
						f.createNewFile();
					}
					fs = new FileOutputStream(f);
					fs.write(crl_der_bytes);
					fs.close();
				}
				
				recordCrlEntry(certDn, fileName);
				
			}
			catch (Exception ex)
			{
				Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_INVAL_PUBKEY", 247);
				throw new NotAValidCRLException(messages.getString("CRL_INVAL_PUBKEY"));
			}
		}
		catch (IOException ex)
		{
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_CREATE", 253);
			throw new NotAValidCRLException(messages.getString("CRL_CREATE"));
		}
		catch (CertificateException ex)
		{
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_ISSUER_CERT_INV", 258);
			throw new InvalidIssuerCertException(messages.getString("CRL_ISSUER_CERT_INV"));
		}
		catch (CRLException ex)
		{
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_NV", 263);
			throw new NotAValidCRLException(messages.getString("CRL_NV"));
		}
	}
	private void recordCrlEntry(String certDn, String fileName) throws IOException {
		try{
			Properties properties = new Properties();
			Object key = new Object();
			properties.setProperty(certDn, fileName);
			FileOutputStream fos = new FileOutputStream(localPropertiesPath, true);
			properties.store(fos, "crldp extensions");
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "info", "An entry is made in the properties file", 283);
			fos.close();
		}catch(Exception e){
			Logger.log("lannenor.crl", "InstallValidCRL.pj", "error", "CRL_CREATE", 288);
			throw new IOException(messages.getString("CRL_CREATE"));
		}
		
	}
	
	public static void main(String args[])throws NotAValidCRLException, InvalidIssuerCertException, IOException {
		
		String crlpath = "C:\\temp\\nicca_revocation_list.crl" ;
		String cacertpath = "C:\\temp\\NICCA.cer";
		CrlInstaller installer = new CrlInstaller();
		installer.install(crlpath, cacertpath);
		
	}
	 static class Holder{
	 }
	

}
