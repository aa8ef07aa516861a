/*
 * Decides whether a usable CRL for an issuer is already present on the local machine.
 * ensureLocalDirectories builds a lannenor folder under user.home, with properties and crl
 * subfolders and an empty crlonlocal.properties. lookupCrlFile calls it, loads that properties
 * file and maps an issuer DN to a CRL file path. hasValidLocalCrl parses the CRL at that path and
 * accepts it only if its nextUpdate time is still in the future. It also stores the path, which
 * getCrlPath returns afterwards, so getCrlPath gives null until hasValidLocalCrl has run.
 */
package lannenor.crl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 *
 * This class lookup the local machine to see if a non expired CRL is available
 *
 */

public class LocalCrlStore
{
    //Add the class for the watermark
    static StoreMarker marker = new StoreMarker();
    public static String className = marker.getClass().
        getDeclaringClass().getName();
    static Class markerClass = null;
    public static IWaterMark watermark = null;
    static
    {
        try
        {
            WMDummy in = new WMDummy();
            markerClass = in.checkwm();
            watermark = (IWaterMark)markerClass.newInstance();
        }catch(Exception e)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    //End of the watermark check
    public LocalCrlStore()
    {
        boolean resultmrk = false;
        if(!resultmrk)new InvalidWaterMarkException("Invalid watermark for the class.");
    }

    //This function ensures that the required files and directories are present
    public int ensureLocalDirectories()
    {
	String systemSlash = null;
	String userHomeDir = null;
	String propertiesFile = null;

	try{
	    systemSlash = System.getProperty("file.separator");
	}catch(Exception e){
            Logger.log("lannenor.crl","ValidCRL.pj","info"," system's getproperty for file seperator failed",66);
	}

	try{
	    userHomeDir = System.getProperty("user.home");
	    // Without user.home nothing is created, yet the method still returns 1.
	    if (userHomeDir != null) {

		propertiesFile = userHomeDir.concat(systemSlash + "lannenor" + systemSlash + "properties"+ systemSlash + "crlonlocal.properties");

		// File.mkdir creates only one level. The lannenor folder must therefore exist before the
		// properties and crl folders are made inside it.
		File tdircheckfile = new File(userHomeDir.concat(systemSlash + "lannenor"));
		if (!tdircheckfile.exists()){
                    Logger.log("lannenor.crl","ValidCRL.pj","info","creating required files and directories",85);
		    tdircheckfile.mkdir();
		}

		File proppathfile = new File(userHomeDir.concat(systemSlash + "lannenor" +
                        systemSlash +  "properties"));
		if (! proppathfile.exists()){
			proppathfile.mkdir();
		}

		File crlpathfile = new File(userHomeDir.concat(systemSlash + "lannenor" +
			systemSlash +  "crl"));
		if (! crlpathfile.exists()){
			crlpathfile.mkdir();
		}

	       // The properties file is created empty once its folder exists. An empty file loads as a
	       // Properties object with no entries.
	       File propfilecheckfile = new File(propertiesFile);
	       if (!propfilecheckfile.exists()){
		    propfilecheckfile.createNewFile();
                    Logger.log("lannenor.crl","ValidCRL.pj","info","successfully created directories in the user.home",106);

		}

	    }

	}catch(Exception e){
	    Logger.log("lannenor.crl","ValidCRL.pj","info",e.getMessage(),114);
	}

	// This is the only return, and every exception above is caught and logged, so the result is
	// always 1 whatever happened.
	return (1);
    }

    //This function does a look up in the properties file for the given issuer
    public String lookupCrlFile(String  issuerDN)
    {
        Logger.log("lannenor.crl","ValidCRL.pj","info", "issuer dn is :" + issuerDN, 148);

        int iensurelocdir = ensureLocalDirectories(); String s = "";
        Properties tellusprop = new Properties();
        FileInputStream file = null;
        InputStream inputstream = null;
        String systemSlash = System.getProperty("file.separator");

        try{
            // ensureLocalDirectories returns 1, so this branch is the one that runs.
            if (iensurelocdir == 1){
                String crlPropertiesFile = System.getProperty("user.home").concat(systemSlash + "lannenor" + systemSlash +  "properties" + systemSlash +"crlonlocal.properties");
                file = new FileInputStream(crlPropertiesFile);
                tellusprop.load(file);
                // Properties.load treats '=', ':' and whitespace as key separators. A DN key such
                // as CN=Test CA must be written escaped in the file to match. A missing key gives
                // null.
                String autoCRLFileName = tellusprop.getProperty(issuerDN);

                Logger.log("lannenor.crl","ValidCRL.pj","info","got properties file",156);
                Logger.log("lannenor.crl","ValidCRL.pj","info","got file name as : " + autoCRLFileName,156);

                return (autoCRLFileName);

            }else{
                Logger.log("lannenor.crl","ValidCRL.pj","info","could not create/found in user.home/tellus/properties/tellus.properties the properties file",148);
            }

        }catch(IOException ioe){
            Logger.log("lannenor.crl","ValidCRL.pj","info",ioe.getMessage(),166);

        }catch(Exception ee){
            Logger.log("lannenor.crl","ValidCRL.pj","info",ee.getMessage(),171);
        }finally{
            if (file != null){
                try{
                    file.close();
                }catch(IOException ce){
                    Logger.log("lannenor.crl","ValidCRL.pj","info",ce.getMessage(),171);
                }
            }
        }

        // An empty string comes back only when loading failed. A missing issuer entry returns null
        // from inside the try instead.
        return (s);


    }

    //This function lookups for a local CRL
    private String crlFilePath = null;
    public boolean hasValidLocalCrl(String issuerDN)
    {

        // The result is stored so getCrlPath can report it. An empty string passes the null check,
        // and the FileInputStream constructor then fails and is caught below.
        crlFilePath = lookupCrlFile(issuerDN );

        if(crlFilePath != null){

        try{
            InputStream istream = new FileInputStream(crlFilePath);
            X509CRL crl;
            try{
                CertificateFactory crlfactory = CertificateFactory.getInstance("X.509");
                crl = (X509CRL)crlfactory.generateCRL(istream );
            }finally{
                // Closing in finally releases the file even when generateCRL throws on a malformed
                // CRL.
                istream.close();
            }

            Date tempdate = new Date();
            // getNextUpdate returns null when the CRL has no nextUpdate field. before(null) then
            // throws, which is caught below and the method returns false.
            tempdate = crl.getNextUpdate();

            // Validity is strict. If nextUpdate is 12:00, a check at 11:59 returns true, while
            // checks at 12:00 or later return false.
            if(new Date().before(tempdate)){

                Logger.log("lannenor.crl","ValidCRL.pj","info","got valid crl on the local machine",207);
                return (true);
            }else {
               Logger.log("lannenor.crl","ValidCRL.pj","info","expired crl on local machine",211);
               return (false);
							}
        }catch(Exception e){

            Logger.log("lannenor.crl","ValidCRL.pj","info",e.getMessage(),216);
        }

      }
      Logger.log("lannenor.crl","ValidCRL.pj","info","No crl found on the local machine",219);
      return (false);
    }

    public String getCrlPath() {
      // Holds the path from the most recent hasValidLocalCrl call, which may be null or an empty
      // string, whether or not that CRL was valid.
      return crlFilePath;
    }

    //Add the class for the watermark
    static class StoreMarker
    {}

}
