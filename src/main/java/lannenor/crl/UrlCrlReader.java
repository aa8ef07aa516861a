/*
 * Copies a CRL from a URL into a local file, choosing the transport from the case-insensitive
 * scheme prefix of the trimmed URI. For ftp it opens a URLConnection and streams the bytes
 * straight into the destination file. For http and https, HttpTransport downloads into the
 * destination's directory and the result is then renamed to the destination name. LDAP is handed
 * to LdapCrlRetrieval, and any other scheme is refused. Failures are logged and reported as a
 * false return.
 */
package lannenor.crl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.util.transport.HttpTransport;
import lannenor.util.transport.LdapCrlRetrieval;

/**
 * Fetch a CRL file from an FTP, HTTP or LDAP server
 * at a specified URL.
 */
public class UrlCrlReader {
	
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static Holder holder = new Holder();
	/**
	 * Holder is nested in UrlCrlReader, so this yields "lannenor.crl.UrlCrlReader"; holder must be
	 * declared above this line because static fields initialise in textual order.
	 */
	public static String className = holder.getClass().getDeclaringClass().getName();
	
	public UrlCrlReader() {
		
		//WATERMARK
		@SuppressWarnings("unused")
		IWaterMark watermark2 = watermark;
		InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	}
	
	
    static {
	  	try {
	  		WMDummy  wmdummy= new WMDummy();
	  		watermarkClass = wmdummy.checkwm();
	  		watermark = (IWaterMark) watermarkClass.newInstance();
		}
		catch (Exception e) {
			InvalidWaterMarkException exception = new InvalidWaterMarkException("Invalid watermark for the class.");
	  		
		}
    }
    
	/**
	 * Fetch a CRL file from an FTP, HTTP or LDAP server
	 * at the specified URL 
	 * @param uri : URL of CRL file to fetch
	 * @param filename : name of the destination file
	 * @return true if successful fetch, false on error
	 */
	public boolean readCrl(String uri, String filename)
	{
		DataInputStream in;
		DataOutputStream out;
		URLConnection urlConn;
		byte[] buffer;
		URL url;
		int size;
		// Trimming first keeps leading spaces from hiding the scheme prefix; a null uri throws
		// NullPointerException here.
		uri = uri.trim();
		
		try
		{
			// The lowercased copy is used only for prefix tests, while the transports get the
			// original uri.
			String uri_lower_case = uri.toLowerCase();
			// Choose the transport from the URI scheme
			if ( uri_lower_case.startsWith("ftp:") )
			{
			
		    	Logger.log("lannenor.crl", "ReadURL.pj", "INF", "ftp URI found", 92);
			    // Read the specified URI
		    	Logger.log("lannenor.crl", "ReadURL.pj", "INF", "reading the crl from the given site", 93);
		    	url = new URL(uri);
		    	urlConn = url.openConnection();
			
		    	// Connect to ftp
		    	urlConn.connect();
		    	in = new DataInputStream(urlConn.getInputStream());
		    	out = null;
		    	// out starts as null so the finally block closes it only if the FileOutputStream
		    	// was actually opened.
		    	try {
		    		out = new DataOutputStream( new FileOutputStream(filename) );
		    		// Read & store the file
		    		buffer = new byte[1024];
		    		// Copies chunks of up to 1024 bytes until read returns -1; for example, 2500
		    		// bytes are written as 1024, 1024 and 452.
		    		while ( (size = in.read(buffer, 0, 1024)) != -1 )
		    		{
		    			out.write( buffer, 0, size );
		    		}
		    	} finally {
		    		// The nested finally closes out even if in.close throws.
		    		try {
		    			in.close();
		    		} finally {
		    			if ( out != null ) {
		    				out.close();
		    			}
		    		}
		    	}
		    	Logger.log("lannenor.crl", "ReadURL.pj", "INF", new StringBuffer().append("successfully read url ").append(uri).append(" at ").append(filename).toString(), 111);	
		    	return true;
		    	
			}
			else if ( uri_lower_case.startsWith("http:") || uri_lower_case.startsWith("https:") )
			{
				Logger.log("lannenor.crl", "ReadURL.pj", "INF", "http URI found", 115);
				// Read the specified URI
				Logger.log("lannenor.crl", "ReadURL.pj", "INF", "reading the crl from the given site", 116);
				
				// Takes the destination's directory, e.g. "/tmp/crl/a.crl" with "/" gives
				// "/tmp/crl"; with no separator the current directory "." is used.
				int sepIndex = filename.lastIndexOf(System.getProperty("file.separator"));
				String filePath = sepIndex >= 0 ? filename.substring(0,sepIndex) : ".";
				boolean proxyEnabled = false;
				HttpTransport transport = new HttpTransport(proxyEnabled);
				
				String localFilePath;
				try {
					localFilePath = null;
					// downloadFile returns the path of the file it stored under filePath, or null,
					// which is handled below.
					localFilePath = transport.downloadFile( uri, filePath);
				} catch (Exception e) {
					Logger.log("lannenor.crl", "ReadURL.pj", "ERR", "CRL download failed with exception : " + e.toString(), 130);
					return false;
				}
		        
				if ( localFilePath != null ) {
					File downloadedFile = new File(localFilePath);
					File fileToWrite = new File(filename);
					// The existing destination is deleted first because File.renameTo's behaviour
					// with an existing target is platform-dependent.
					if ( fileToWrite.exists() ) {
						fileToWrite.delete();
					}
					// If the rename fails, false is returned and the downloaded file stays under
					// its own name.
					if ( !downloadedFile.renameTo(fileToWrite) ) {
						Logger.log("lannenor.crl", "ReadURL.pj", "ERR", "CRL file rename failed", 150);
						return false;
					}
				} else {
					Logger.log("lannenor.crl", "ReadURL.pj", "ERR", "CRL download failed", 136);
					return false;
				}
				Logger.log("lannenor.crl", "ReadURL.pj", "INF", new StringBuffer().append("successfully read url ").append(uri).append(" at ").append(filename).toString(), 154);	
				return true;
			}
			else if ( uri_lower_case.startsWith("ldap:") )
			{
				Logger.log("lannenor.crl", "ReadURL.pj", "INF", new StringBuffer().append("ldap URI found ").append(uri).toString(), 158);
				LdapCrlRetrieval ldapreader = new LdapCrlRetrieval();
				boolean was_successful = ldapreader.downloadCrl(uri, filename);
				if ( was_successful ) {
					Logger.log("lannenor.crl", "ReadURL.pj", "INF", new StringBuffer().append("successfully read url ").append(uri).append(" at ").append(filename).toString(), 163);	
				} else {
					Logger.log("lannenor.crl", "ReadURL.pj", "ERR", "Failed to get the CRL from LDAP Server", 165);					
				}
				return was_successful;
			}
			else
			{
				// Any other scheme, such as "file:", is logged and returns false.
				Logger.log("lannenor.crl", "ReadURL.pj", "INF", new StringBuffer().append("Unhandled URI found - not implemented - ").append(uri).toString(), 171);
				return false;
			}
		}
		catch (MalformedURLException ex)
		{
			// MalformedURLException is a subclass of IOException, so it has to be caught before
			// the IOException handler.
			Logger.log("lannenor.crl", "ReadURL.pj", "ERR", new StringBuffer().append("Failed to create URL : ").append(ex.getMessage()).toString(), 177);
			return false;
		}
		catch (IOException ex)
		{
			Logger.log("lannenor.crl", "ReadURL.pj", "ERR", new StringBuffer().append("IOException : ").append(ex.getMessage()).toString(), 182);
			return false;
		}
	}
	
	 static class Holder{
	 }

}
