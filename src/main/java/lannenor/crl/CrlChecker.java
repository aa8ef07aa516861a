/*
 * Decides whether an X.509 certificate has been revoked by finding the CRL of its issuer, keyed by
 * the issuer DN string. isRevoked first looks in a static Hashtable shared by all instances. When
 * that misses, it calls ensureCrlFile, which downloads the CRL into a file under user.home and
 * appends a DN-to-path line to crlonlocal.properties, then reads the path back from that
 * properties file. ensureCrlFile and fetchCrl share the instance field CRL_FILE_PATH, so fetchCrl
 * reads the file that the call just before it resolved. revokedEntry holds the result of the
 * latest isRevoked call for getRevokedEntry.
 */
package lannenor.crl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class CrlChecker {
	
	
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
  	  static {		
	  	// Any failure to load or instantiate the class from checkwm() is caught here, so class
	  	// loading still succeeds and watermark stays null.
	  	try {
			WMDummy  wmdummy= new WMDummy();
			watermarkClass = wmdummy.checkwm();
	  		watermark = (IWaterMark) watermarkClass.newInstance();
		}
		catch (Exception e) {
			InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	  		
		}
	  	
    }
  	
  	static Holder holder = new Holder();
	/**
	 * getDeclaringClass on the nested Holder yields CrlChecker itself, so className is this
	 * class's fully qualified name.
	 */
	public static String className = holder.getClass().getDeclaringClass().getName();
	
	
	
  	//hash table for cache, this is shared across all objects of this class 
	private static Hashtable cache = new Hashtable();
  	/**
  	 * Overwritten by every isRevoked call, and null when the certificate was not found on the CRL,
  	 * so one instance should not be shared across concurrent checks.
  	 */
  	private X509CRLEntry revokedEntry = null;
	/**
	 * Set by ensureCrlFile and read afterwards by fetchCrl; it holds whatever path the most recent
	 * ensureCrlFile call computed.
	 */
	private String CRL_FILE_PATH = null;
	
	 public CrlChecker() {
	
		//WATERMARK
		@SuppressWarnings("unused")
		IWaterMark watermark2 = watermark;
		InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	} 
  	  	  	  	  
  	public X509CRLEntry getRevokedEntry() {
		return revokedEntry;
	} 
  	/**
  	 * Every exception, including parse errors, missing files and I/O failures, is wrapped into
  	 * RevocationCheckException, so a false return always means a CRL was read and the serial was
  	 * absent.
  	 */
  	public boolean isRevoked(byte[] user_cert_bytes, String userUri) throws RevocationCheckException {
		boolean isCRLExists = false;		
		try {			
			X509CRL crl = null;
			InputStream is = new ByteArrayInputStream(user_cert_bytes);
			
			// Load user certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate)cf.generateCertificate(is);
			
			// Form the key for cache  			
			String issuerDn = cert.getIssuerDN().toString();
			
			// Check if the crl is present in the cache
			boolean isCacheContainsCrl = true;
			CrlCacheEntry fromCache = null;
			Date now = new Date();
			
			if (isCacheContainsCrl){
				fromCache = (CrlCacheEntry) cache.get(issuerDn);
				// A cached CRL is used only while now is strictly before its nextUpdate; with
				// nextUpdate at 12:00, a check at 11:59 hits the cache, while one at 12:00 gets
				// compareTo 0 and reloads.
				if ((fromCache != null)&&(((now.compareTo(fromCache.nextUpdate))<0)) ) {
					Logger.log("lannenor.crl", "GetCrl.pj", "info", "found crl in cache", 149);
					crl = fromCache.crl;
				} else {
					isCacheContainsCrl = false;
				}
			}
			
			if(isCacheContainsCrl) {
				isCRLExists = true;
			} else {
				// make sure the CRL file is available locally, then load it via the properties file
				isCRLExists = ensureCrlFile(user_cert_bytes, userUri);
				
				String fileseparator = System.getProperty("file.separator");
				
				String localPropertiesPath = null;
				String propertiesFolder = "properties";
				String upeFolder = "lannenor";
				
				String prevCrlDistPointUrl = null;
										
					
				localPropertiesPath = System.getProperty("user.home");
				// Same properties file that ensureCrlFile appends to:
				// <user.home>/lannenor/properties/crlonlocal.properties.
				localPropertiesPath = localPropertiesPath.concat(fileseparator + upeFolder + fileseparator + propertiesFolder + fileseparator + "crlonlocal.properties");
			    				
				InputStream propfiles = new FileInputStream(localPropertiesPath);
				
				Properties properties = new Properties();
				try {
					properties.load(propfiles);
				} finally {
					propfiles.close();
				}
				// ensureCrlFile appends rather than rewrites, so a DN may appear several times;
				// Properties.load keeps the last value read for a key. If no entry exists, the
				// path is null and the FileInputStream constructor below throws.
				prevCrlDistPointUrl = properties.getProperty(issuerDn);
				//Reads the CRL for the given file name
				InputStream  crl_file_stream = new FileInputStream(prevCrlDistPointUrl);
				try {
					crl = (X509CRL)cf.generateCRL(crl_file_stream);
				} finally {
					crl_file_stream.close();
				}
		            
		        CrlCacheEntry crlentry = new CrlCacheEntry();
		        crlentry.crl = crl;
		        // Replaces any earlier entry for the same DN, so an expired cache entry is
		        // refreshed here.
		        crlentry.nextUpdate = crl.getNextUpdate();
		             
		        //add this entry to the cache Hashtable for future reference.
		        cache.put(issuerDn, crlentry);
				
			}
		
			// Check if the user certificate is revoked
			Logger.log("lannenor.crl", "GetCrl.pj", "info", "chking if the certificate got revoked", 157);
			// Looks the certificate's serial number up on the issuer's CRL; the result is null
			// when the serial is not listed.
			revokedEntry = crl.getRevokedCertificate(cert.getSerialNumber());
			
			// returning the status of certificate
			if (revokedEntry != null) {
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "Certificate is revoked", 161);
				return true;
			} else {
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "Certificate is not revoked", 166);
				return false;
			}
		
		} catch (Exception ex) {
			throw new RevocationCheckException(ex);
		}
	}
  	   	  	  
	/**
	 * Returns true when a CRL file for the issuer is valid locally or was downloaded, and false
	 * when no source worked or any exception occurred. Distribution points from the certificate
	 * are tried in order, and userUri is used only when there are none or all of them fail.
	 */
	public boolean ensureCrlFile(byte[] certificateBytes, String userUri) {
		
		String uriStr = null;
		boolean needToReadFromUser = false; // set when the CRL has to come from the user-specified URI
		
		String fileseparator = System.getProperty("file.separator");
		
		try {
			InputStream is = new ByteArrayInputStream(certificateBytes);

			// Load user certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate)cf.generateCertificate(is);
			
			// Get Distinguished Name
			String issuerDn = cert.getIssuerDN().toString();

			CRL_FILE_PATH = null;
			
			//get hash value of the issuedn for creating file name and unique identifier for local storage. 
			CRLChecker crlchecker = new CRLChecker();
			int hashCode = issuerDn.hashCode();
			Integer hashCodeInteger = new Integer(hashCode);
			
			CRL_FILE_PATH = System.getProperty("user.home");
			String upeFolder = "lannenor";
			String crl_folder = "crl";
			// The file name uses String.hashCode of the DN, which can be negative; a hash of -5
			// gives "crl--5.crl". Two DNs with equal hashes share one file.
			CRL_FILE_PATH = CRL_FILE_PATH.concat(fileseparator + upeFolder + fileseparator + crl_folder + fileseparator + "crl-" + hashCodeInteger.toString() + ".crl");
			
			//check if the existing file is valid, if not download it.
			if ( !crlchecker.isLocalCrlValid(issuerDn) ) {
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "not a valid crl implies either it is not there or expired", 217);
					
				File crlFile = new File(CRL_FILE_PATH);
				// create the local CRL file if it does not exist yet
				if(!crlFile.exists()) {
					Logger.log("lannenor.crl", "GetCrl.pj", "info", "creating .crl file", 224);
					// The file is created before any download, and its parent folder must already
					// exist, or an IOException is raised and the method returns false.
					crlFile.createNewFile();
				}
				CrlDistPointsReader crldp_reader = new CrlDistPointsReader();
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "calling getCrldpext fn to get all crldp extensions for this file", 239);	
				String[] crldp_urls = crldp_reader.getDistributionPointUrls(certificateBytes);
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "got all extensions from certificate", 241);
				if (crldp_urls == null) {
					needToReadFromUser = true;
					Logger.log("lannenor.crl", "GetCrl.pj", "info", "GetCrlDPExt returned null - no crldp ext points so needtoreadfromuser flag set to 1", 248);
				} else if (crldp_urls.length == 0) {
					needToReadFromUser = true;
					Logger.log("lannenor.crl", "GetCrl.pj", "info", "no crldp ext points so needtoreadfromuser flag set to 1", 253);
				} else {
				
					// i is declared outside the loop so that, afterwards, it shows whether a break
					// happened; with 3 URLs that all fail, i ends at 3.
					int i;
					for (i = 0; i < crldp_urls.length; i++ ) //try each distribution point until one succeeds
					{
						if(new UrlCrlReader().readCrl(crldp_urls[i], CRL_FILE_PATH))
						{
							break;
						} else {
							Logger.log("lannenor.crl", "GetCrl.pj", "info", "failed to read " + crldp_urls[i], 265);
						}
					}
					if ( i == crldp_urls.length ) {
						//did not find a single valid crl 
						//so try to download from user uri
						needToReadFromUser = true;
						Logger.log("lannenor.crl", "GetCrl.pj", "info", "could not download even a single crl so needtoreadfromuser flag set to 1", 272);
						
					}
				}
				if(needToReadFromUser) {
						
					if ( userUri == null ) {
						Logger.log("lannenor.crl", "GetCrl.pj", "error", "Expected User-specified URI is null", 280);
						return false;
					}
					if ( userUri.length() == 0 ) {
						Logger.log("lannenor.crl", "GetCrl.pj", "error", "Expected User-specified URI is zero-length", 286);
						return false;
					}
					
					if(!new UrlCrlReader().readCrl(userUri, CRL_FILE_PATH)) {
						(new File(CRL_FILE_PATH)).delete(); //cleanup, if any	
						Logger.log("lannenor.crl", "GetCrl.pj", "info", "could not read even from user specified URI , deleteing crl file created previously", 298);
						return false;
					}
				}
					
				Properties properties = new Properties();
				Object key = new Object();
				properties.setProperty(issuerDn, CRL_FILE_PATH);
				String localPropertiesPath = null;
				String propertiesFolder = "properties";
				localPropertiesPath = System.getProperty("user.home");
				localPropertiesPath = localPropertiesPath.concat(fileseparator + upeFolder + fileseparator + propertiesFolder + fileseparator + "crlonlocal.properties");
				// Opened in append mode, so each store adds its own comment header, a timestamp
				// comment and one DN entry, and the file grows with every download.
				FileOutputStream fos = new FileOutputStream(localPropertiesPath, true);
				try {
					properties.store(fos, "crldp extensions");
				} finally {
					fos.close();
				}
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "An entry is made in the properties file", 318);	
				// end of properties file edit.		
			} else {
				// The local file is considered valid, so nothing is downloaded and no properties
				// entry is written; the path comes from crlchecker instead of the hash-based name
				// above.
				CRL_FILE_PATH = crlchecker.getCrlPath();
			}
		} catch (Exception ex) {
			// Any failure, including a bad certificate, I/O error or failed download, is turned
			// into a false return rather than propagated.
			Logger.log("lannenor.crl", "GetCrl.pj", "error", "Exception in getcrldpext" + ex.getMessage(), 328);
			return false;
		}
		Logger.log("lannenor.crl", "GetCrl.pj", "info", "getCrl returning true", 330);
		return true;
	} 
  	/**
  	 * Returns the parsed CRL, or null on any failure; no checked exception escapes.
  	 */
  	public X509CRL fetchCrl(byte[] certificateBytes, String userUri) {
		boolean isCRLExist = false;
		isCRLExist = ensureCrlFile(certificateBytes, userUri);
		if(isCRLExist) {
			Logger.log("lannenor.crl", "GetCrl.pj", "info", "CRL file to be fetched is : " + CRL_FILE_PATH, 348);
			Logger.log("lannenor.crl", "GetCrl.pj", "error", "Returning CRL successfully", 349);
			try {
 				// Relies on CRL_FILE_PATH set by the ensureCrlFile call just above.
 				FileInputStream fs = new FileInputStream(CRL_FILE_PATH);
 				try{
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
	 				X509CRL crl = (X509CRL)cf.generateCRL(fs);
	 				fs.close();
	 				return crl;
	 			} catch(CertificateException e) {
	 				Logger.log("lannenor.crl", "GetCrl.pj", "info", "CertificateException : " + e.getMessage(), 363);
	 				return null;
	 			} catch(CRLException e) {
	 				Logger.log("lannenor.crl", "GetCrl.pj", "info", "CRLException : " + e.getMessage(), 367);
	 				return null;
	 			} catch(IOException e){
	 				Logger.log("lannenor.crl", "GetCrl.pj", "info", "IOException : " + e.getMessage(), 371);
	 				return null;
	 			} finally {
	 				try { fs.close(); } catch(IOException e2) { }
	 			}		
			} catch(FileNotFoundException e) {
				Logger.log("lannenor.crl", "GetCrl.pj", "info", "FileNotFoundException : " + e.getMessage(), 376);
				return null;
			}
		} else {
			Logger.log("lannenor.crl", "GetCrl.pj", "info", "CRL file to be fetched is : " + CRL_FILE_PATH, 381);
			Logger.log("lannenor.crl", "GetCrl.pj", "error", "Returning null for CRL", 382);
			return null;
		} 	
	}
  	   	   	  
	/**
	 * Exists only so that className can be derived from its declaring class.
	 */
	static class Holder{
	}
}
