/*
 * Applet that keeps the client's signing, encryption and timestamp settings in a properties file
 * under the user's home directory and exposes them to the hosting page. init must run first: it
 * sets configPath, writes a default file when none exists or loads the existing one, and copies
 * each value into a public String field. It then shows a JavaScript URL that runs init() in the
 * page, so the page can read the values through the getters. The three set...Settings methods
 * reload the file into the shared settings table, overwrite their own keys and store the whole
 * table back; they do not update the fields the getters read. The choice methods return
 * '|'-separated lists.
 */
package unnamed;

import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import lannenor.Logger;
import lannenor.security.core.EnumEncrypt;
import lannenor.security.core.InvalidParameterException;

public class SettingsApplet extends Applet {

    /**
     * configPath is assigned only in init, and every setter reads and writes this path, so the
     * setters depend on init having run.
     */
    public String           configPath;
    /**
     * This table is shared by init and all setters. Properties.load adds to the table rather than
     * replacing it, so keys from earlier loads remain unless the file overrides them.
     */
    Properties              settings;
    /**
     * These fields hold raw strings from the file. The flag values "0"/"1" are turned into ints by
     * the getters below.
     */
    public String           validation, hashAlgo, revocation, encryptionAlgo;
    public String           keyLength, expireCert, ignoreValidUnknown;
    public String           connectionType,hostId,portNum,enabled,serverUrl,beforeSign,policyId;
    /**
     * getHashAlgoChoices joins this fixed list in this order.
     */
    public String[]           hashAlgos           = new String[]
    {
            "SHA1",
            "MD2",
            "MD5"
    };
    /**
     * Filled from EnumEncrypt in init. keyLengths depends on the value of encryptionAlgo at the
     * time it is filled.
     */
    public String                  encryptionAlgos[], keyLengths[];
    public String       userHome;
    public void init()
    {
		

	Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Applet initiated", 77);

	userHome = System.getProperty("user.home");

	try
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Applet initiated", 81);
	    String fileSep = System.getProperty("file.separator");
	    String configFileName = fileSep + "lannenor" + fileSep
				    + "properties" + fileSep;
	    // The path is three fixed segments under user.home. The directories are not created here,
	    // so if they are missing, writing the default file fails and the exception is only logged.
	    configPath = userHome + configFileName + "clconfig.properties";

	    settings = new Properties();

	    File file = new File(configPath);
	    if (!file.exists())
	    {
		// Defaults are written only when the file is absent; an existing file is never merged with
		// these defaults.
		settings.setProperty("IDS_VALIDATION", "0");
		settings.setProperty("IDS_REVOCATION", "0");
		settings.setProperty("IDS_EXPIRECERT", "0");
		settings.setProperty("IDS_IGNOREVALIDUNK", "0");
		settings.setProperty("IDS_HASHALGO", "SHA1");
		settings.setProperty("IDS_ENCRALGO", "DES");
		settings.setProperty("IDS_KEYLEN", "56");
		// The timestamp keys are stored empty. The load branch maps an empty enabled,
		// connectionType or beforeSign to "0", "http" or "1", which matches the fields set below,
		// so a new file and a reloaded one give the same getter results.
		settings.setProperty("IDS_ENABLED", "");
		settings.setProperty("IDS_CONNECTION_TYPE", "");
		settings.setProperty("IDS_HOSTID", "");
		settings.setProperty("IDS_PORTNUM", "");
		settings.setProperty("IDS_SERVERURL", "");
		settings.setProperty("IDS_BEFORESIGN", "");
		settings.setProperty("IDS_POLICYID","");
		FileOutputStream fos = new FileOutputStream(configPath);

		settings.store(fos, "ConfigSetting");
		fos.close();

		validation = "0";
		revocation = "0";
		expireCert = "0";
		ignoreValidUnknown = "0";
		hashAlgo = "SHA1";
		encryptionAlgo = "DES";
		keyLength = "56";
		enabled = "0";
		connectionType = "http";
		beforeSign = "1";
		hostId = "";
		portNum = "";
		serverUrl = "";
		policyId = "";
	    }
	    else
	    {

		FileInputStream fis = new FileInputStream(configPath);
		try
		{
		    settings.load(fis);
		}
		finally
		{
		    fis.close();
		}

		// These keys are read without a default, so a file lacking one of them leaves that field
		// null.
		validation = settings.getProperty("IDS_VALIDATION");
		revocation = settings.getProperty("IDS_REVOCATION");
		expireCert = settings.getProperty("IDS_EXPIRECERT");
		ignoreValidUnknown = settings
				     .getProperty("IDS_IGNOREVALIDUNK");
		hashAlgo = settings.getProperty("IDS_HASHALGO");
		encryptionAlgo = settings.getProperty("IDS_ENCRALGO");
		keyLength = settings.getProperty("IDS_KEYLEN");
		// A default given to getProperty applies only to an absent key; a key present with an
		// empty value is handled by the checks below.
		enabled = settings.getProperty("IDS_ENABLED","0");
		connectionType = settings.getProperty("IDS_CONNECTION_TYPE","http");
		hostId = settings.getProperty("IDS_HOSTID","");
		portNum = settings.getProperty("IDS_PORTNUM","");
		serverUrl = settings.getProperty("IDS_SERVERURL","");
		beforeSign = settings.getProperty("IDS_BEFORESIGN","1");
		policyId = settings.getProperty("IDS_POLICYID","");
		if (enabled.equals(""))
		    enabled = "0";
		if (connectionType.equals(""))
		    connectionType = "http";
		if (beforeSign.equals(""))
		    beforeSign = "1";
	    }
	    // This runs after either branch. The key lengths are fetched for the encryption algorithm
	    // just read or defaulted.
	    encryptionAlgos = EnumEncrypt.getEncryptionAlgos();
	    keyLengths = EnumEncrypt.getKeyLengths(encryptionAlgo);

	    String sUrl = new String("JavaScript:init();");

	    Logger.log("ConfigSettings", "ConfigSetting.pj", "info", "url", 162);

	    URL url = new URL(sUrl);
	    // This comes last so that the page's init() runs after every field is set. Any exception
	    // earlier in the try skips this step and is only logged.
	    getAppletContext().showDocument(url);

	}
	catch (Exception ex)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception during Initialization" + ex.getMessage(), 169);

	}
    }

    /**************************************************************************
     * Method set the Encryption Settings *
     **************************************************************************/

    public void setEncryptionSettings(String tmpEncryptionAlgo,
				      String tmpEncryptionStrength) throws IOException,
						   InvalidParameterException
    {
	try
	{
	    // The file is reloaded before changes are made, so keys written by the other setters since
	    // init are kept when the table is stored.
	    FileInputStream fis = new FileInputStream(configPath);
	    try
	    {
		settings.load(fis);
	    }
	    finally
	    {
		fis.close();
	    }
	    // Arguments are checked only after the load, so a null argument still reads the file but
	    // writes nothing. The exception thrown here reaches the generic catch below, where it is
	    // logged and rethrown.
	    if (tmpEncryptionAlgo == null || tmpEncryptionStrength == null)
		throw new InvalidParameterException(
										"Parameter passed is null");

	    settings.setProperty("IDS_ENCRALGO", tmpEncryptionAlgo);
	    settings.setProperty("IDS_KEYLEN", tmpEncryptionStrength);

	    // Both keys are stored together with every other entry in the table. The encryptionAlgo
	    // and keyLength fields keep their current values.
	    FileOutputStream fos = new FileOutputStream(configPath);
	    settings.store(fos, "ConfigSetting");

	    fos.close();
	}
	catch (FileNotFoundException fe)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception File Not Found" + fe.getMessage(), 207);
	    // Without the client's settings file the settings page is not in use: that is only
	    // logged. A settings file that can't be read or written is reported.
	    if (new File(configPath).exists())
		throw fe;
	}
	catch (Exception e)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception during Encryption Setting" + e.getMessage(), 212);
	    // Only the two declared checked types are rethrown; any other exception is logged and the
	    // method returns normally.
	    if (e instanceof IOException)
		throw (IOException) e;
	    if (e instanceof InvalidParameterException)
		throw (InvalidParameterException) e;
	}
    }

    /******************************************************************************
     * Method set the TimeStamp Settings
     *****************************************************************************/
    public void setTimeStampConfiguration(String tmpEnabled,
					  String tmpConnectionType, String tmpHostId,
					  String tmpPortNum, String tmpServerUrl,
					  String tmpBeforeSign, String tmpPolicyId)
    {
	try
	{
	    FileInputStream fis = new FileInputStream(configPath);
	    try
	    {
		settings.load(fis);
	    }
	    finally
	    {
		fis.close();
	    }

	    // Nulls become "". On the next init, empty enabled, connection type and before-sign values
	    // read back as "0", "http" and "1"; the other keys stay empty.
	    if (tmpEnabled == null)
		tmpEnabled = "";
	    if (tmpConnectionType == null)
		tmpConnectionType = "";
	    if (tmpBeforeSign == null)
		tmpBeforeSign = "";
	    if (tmpHostId == null)
		tmpHostId = "";
	    if (tmpPortNum == null)
		tmpPortNum = "";
	    if (tmpServerUrl == null)
		tmpServerUrl = "";
	    if (tmpPolicyId == null) {
	        tmpPolicyId = "";
	    }
	    	    

	    settings.setProperty("IDS_CONNECTION_TYPE", tmpConnectionType);
	    settings.setProperty("IDS_HOSTID", tmpHostId);
	    settings.setProperty("IDS_PORTNUM", tmpPortNum);
	    settings.setProperty("IDS_ENABLED", tmpEnabled);
	    settings.setProperty("IDS_SERVERURL", tmpServerUrl);
	    settings.setProperty("IDS_BEFORESIGN", tmpBeforeSign);
	    settings.setProperty("IDS_POLICYID", tmpPolicyId);
	    FileOutputStream fos = new FileOutputStream(configPath);
	    settings.store(fos, "ConfigSetting");

	    fos.close();
	}
	catch (FileNotFoundException fe)
	{
	    // A missing file or any other failure is only logged here and never reaches the caller;
	    // this method declares no checked exceptions.
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception File Not Found" + fe.getMessage(), 268);
	}
	catch (Exception e)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception during TimeStampConfiguration" + e.getMessage(), 272);
	}
    }

    /**************************************************************************
     * Method set the Signing Settings *
     **************************************************************************/

    public void setSigningSettings(String tmpValidation, String tmpRevocation,
				   String tmpHashAlgo, String tmpExpireCert,
				   String tmpIgnoreValidUnknown) throws IOException,
						InvalidParameterException
    {
	try
	{

	    FileInputStream fis = new FileInputStream(configPath);
	    try
	    {
		settings.load(fis);
	    }
	    finally
	    {
		fis.close();
	    }

	    // As in setEncryptionSettings, the file is read before the null check, and a failed check
	    // writes nothing.
	    if (tmpValidation == null || tmpRevocation == null
		    || tmpHashAlgo == null || tmpExpireCert == null
		    || tmpIgnoreValidUnknown == null)
		throw new InvalidParameterException(
										"Parameter passed is null");

	    // All five keys are replaced together. The fields read by getValidation and the other
	    // getters are not changed.
	    settings.setProperty("IDS_VALIDATION", tmpValidation);
	    settings.setProperty("IDS_REVOCATION", tmpRevocation);
	    settings.setProperty("IDS_EXPIRECERT", tmpExpireCert);
	    settings
		.setProperty("IDS_IGNOREVALIDUNK", tmpIgnoreValidUnknown);
	    settings.setProperty("IDS_HASHALGO", tmpHashAlgo);

	    FileOutputStream fos = new FileOutputStream(configPath);
	    settings.store(fos, "ConfigSetting");

	    fos.close();
	}
	catch (FileNotFoundException fe)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception File Not Found" + fe.getMessage(), 314);
	    // Without the client's settings file the settings page is not in use: that is only
	    // logged. A settings file that can't be read or written is reported.
	    if (new File(configPath).exists())
		throw fe;
	}
	catch (Exception e)
	{
	    Logger.log("ConfigSettings", "ConfigSetting.pj", "error",
		     "Exception during Signing Setting" + e.getMessage(), 318);
	    if (e instanceof IOException)
		throw (IOException) e;
	    if (e instanceof InvalidParameterException)
		throw (InvalidParameterException) e;
	}
    }

    /**************************************************************************
     * Method to get the Choices for Hash Algorithm *
     **************************************************************************/

    public String getHashAlgoChoices()
    {
	String hashAlgosAsString = "";
	int len = hashAlgos.length;
	// Element 0 is taken directly, so the array must be non-empty. The fixed list gives
	// "SHA1|MD2|MD5".
	hashAlgosAsString = hashAlgos[0];
	for (int i = 1; i < len; i++)
	{
	    hashAlgosAsString += ("|" + hashAlgos[i]);
	}
	return hashAlgosAsString;
    }

    /**************************************************************************
     * Method to get the Choices for Encryption Algorithm *
     **************************************************************************/

    public String getEncryptionAlgoChoices()
    {
	// The field is refreshed from EnumEncrypt on every call instead of reusing the list from init.
	encryptionAlgos = EnumEncrypt.getEncryptionAlgos();
	String encryptionAlgosAsString = "";
	int len = encryptionAlgos.length;
	encryptionAlgosAsString = encryptionAlgos[0];
	for (int i = 1; i < len; i++)
	{
	    encryptionAlgosAsString += ("|" + encryptionAlgos[i]);
	}
	return encryptionAlgosAsString;
    }
    
    /**************************************************************************
     * Method to get the Choices for Encryption Strength *
     **************************************************************************/
    public String getKeyLengthChoices()
    {
    	// This uses the current encryptionAlgo, which setEncryptionAlgo changes in memory only, so
    	// the page can pick an algorithm and then ask for its key lengths before anything is
    	// saved.
    	keyLengths = EnumEncrypt.getKeyLengths(encryptionAlgo);
    	String keyLengthsAsString = "";
    	int len = keyLengths.length;
    	keyLengthsAsString = keyLengths[0];
    	for (int i = 1; i < len; i++)
    	{
    	    keyLengthsAsString += ("|" + keyLengths[i]);
    	}
    	return keyLengthsAsString;
        }

    public String getEncryptionAlgo()
    {
	return encryptionAlgo;
    }

    public String getHashAlgo()
    {
	return hashAlgo;
    }

    public String getKeyLength()
    {
	return keyLength;
    }

    public int getValidation()
    {

	// Only the exact string "1" gives 1; any other value, e.g. "true" or " 1", gives 0. The same
	// rule holds for the other int flag getters.
	if (validation.equals("1"))
	    return 1;
	else
	    return 0;
    }

    public int getRevocation()
    {

	if (revocation.equals("1"))
	    return 1;
	else
	    return 0;
    }

    public int getExpireCert()
    {

	if (expireCert.equals("1"))
	    return 1;
	else
	    return 0;
    }

    public int getIgnoreValidUnknown()
    {

	if (ignoreValidUnknown.equals("1"))
	    return 1;
	else
	    return 0;
    }
    public String getHostId()
    {
	return hostId;
    }

    public String getPortNum()
    {
	return portNum;
    }

    public String getServerUrl()
    {
	return serverUrl;
    }
    public String getPolicyId() {
    	return policyId;
    }
        public int getEnabled()
    {

	if (enabled.equals("1"))
	    return 1;
	else
	    return 0;
    }
    public int getBeforeSign()
    {

	if (beforeSign.equals("1"))
	    return 1;
	else
	    return 0;
    }
    public int getConnectionType()
    {

	// Only the exact string "http" gives 0; anything else, including "HTTP" or an empty string,
	// gives 1.
	if (connectionType.equals("http"))
	    return 0;
	else
	    return 1;
    }

    public void setEncryptionAlgo(String algo)
    {
	// Only the in-memory field changes; setEncryptionSettings is what writes the algorithm to the
	// file.
	encryptionAlgo = algo;
    }

}
