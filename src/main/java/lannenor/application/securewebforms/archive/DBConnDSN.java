/*
 * Holds the archive database settings in static fields, filled once when the class loads. It reads
 * DBResourceStr.properties from the lannenor/properties folder under java.home and replaces the
 * default driver and DSN. It also fills the data-type and primary-key strings, and it decrypts the
 * user name and password with SymmEncrDecr. The static getters only return these stored values, so
 * they never reload them.
 */
package lannenor.application.securewebforms.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.common.SymmEncrDecr;

public class DBConnDSN
{
	
	static ConfigAnchor anchor = new ConfigAnchor();
	/**
	 * ConfigAnchor is declared inside DBConnDSN, so its declaring class gives this class's fully
	 * qualified name.
	 */
	public static String _className =	anchor.getClass()
												.getDeclaringClass().getName();

	static Class watermarkClass = null;
	public static IWaterMark _wmobj  = null;
	/**
	 * Any exception here is caught, so class loading goes on and _wmobj stays null.
	 */
	static
    {
        try
        {
            //Below statement will check the authenticity of the watermark.
            watermarkClass = new WMDummy().checkwm();
            _wmobj = (lannenor.WaterMark.IWaterMark)watermarkClass.newInstance();
        }
        catch (Exception e)
        {
            new InvalidWaterMarkException ("Invalid watermark for the class.");
        }
    }
	
	/**
	 * These initializers run before the static block below because static initialization follows
	 * textual order. That order stops these defaults from overwriting the loaded values.
	 */
	private static String driverName	= 
			"sun.jdbc.odbc.JdbcOdbcDriver";
	private static String dsnName		= "jdbc:odbc:archive";
	private static String userName		= null;
	private static String dsnPassword	= null;
	private static String binaryDataType = null;
    private static String dateDataType  = null;
    private static String primaryKeyStmt = null;
	private static String binaryDataSubType = null;

	private static final String RESOURCE_FILE_NAME =
			"DBResourceStr.properties";
	private static final String MISSING_RESOURCE_MESSAGE =
			"Properties file \"" + RESOURCE_FILE_NAME 
			+ "\" at wrong location or not present.";
	private static final String JAVA_HOME_KEY = "java.home";
	private static final String FILE_SEPARATOR_KEY = "file.separator";
	private static final String VENDOR_DIR = "lannenor";
	private static final String PROPERTIES_DIR = "properties";
	
	static
	{
		try
		{	//loading the resource bundle when the class is loaded
			// If getPropertyDirPath returns null, string concatenation produces a name that starts
			// with "null", which is a path relative to the working directory.
			String propertyDirPath = getPropertyDirPath();
			String fileName = propertyDirPath + RESOURCE_FILE_NAME;
			File resourceFile = new File(fileName);
			// When no file is found, driver and DSN keep their defaults, and every other field,
			// including binaryDataSubType, stays null.
			if(resourceFile.isFile())
			{
				InputStream inputStream = new FileInputStream(resourceFile);
				ResourceBundle rb;
				// The finally block closes the stream whether or not parsing succeeds. A parse
				// failure still reaches the outer catch.
				try
				{
					rb = new PropertyResourceBundle(inputStream);
				}
				finally
				{
					inputStream.close();
				}

				// getString throws for a missing key, and the catch below handles it. Fields
				// assigned before the missing key keep their loaded values, and later ones keep
				// their defaults. For example, without IDS_DATE_DATA_TYPE, binaryDataType is
				// loaded but the date type, the primary-key statement and both credentials stay
				// null.
				driverName = rb.getString("IDS_DSN_DRIVER");
                dsnName = rb.getString("IDS_DSN_NAME");

                binaryDataType = rb.getString("IDS_BINARY_DATA_TYPE");
                dateDataType = rb.getString("IDS_DATE_DATA_TYPE");
                primaryKeyStmt = rb.getString("IDS_PRIMARY_KEY_STMT");
				// This is the only optional key: containsKey prevents a missing-key exception, and
				// an absent entry falls back to "STANDARD".
				binaryDataSubType = rb.containsKey("IDS_BINARY_DATA_SUB_TYPE")
						? rb.getString("IDS_BINARY_DATA_SUB_TYPE") : null;
				if(binaryDataSubType == null)
				{
					binaryDataSubType = "STANDARD";
				}
                //Decrypting the encrypted userName, dsnPassword
                SymmEncrDecr symmDecrypter = new SymmEncrDecr();
				//Algorithm used for encryption
                symmDecrypter.setEncryptionAlgo("DESede");
				// The user name and password are stored encrypted in the file and are decrypted
				// with the DESede algorithm set just above.
				userName = new String(
							symmDecrypter.DecryptWithPwd(
										(String)rb.getString(
										"IDS_DSN_USER_NAME"),null));
				
				dsnPassword = new String(
							symmDecrypter.DecryptWithPwd(
										(String)rb.getString(
										"IDS_DSN_USER_PASSWORD"),null));
				
                Logger.log("lannenor.application.securewebforms.archive",
                        "DBConnDSN.pj",
						"INF",
                        "Db user id : "
                            + userName, 109);
                // Only a mask is logged for the password, unlike the user name above.
                Logger.log("lannenor.application.securewebforms.archive",
                        "DBConnDSN.pj",
						"INF",
                        "Db pwd : "
                            + "****", 110);
			}
		}
		catch (Exception e)
		{
			// After any failure the sub type is forced to "STANDARD", so getBinaryDataSubType is
			// non-null on this path.
			binaryDataSubType = "STANDARD";
			Logger.log("lannenor.application.securewebforms.archive",
					"DBConnDSN.pj",
					"ERR",
					"Exception: "
						+ e.getMessage(), 121);
		}
	}
	
	/**
	 * Each getter returns the value fixed at class load, and that value may be null as described
	 * above.
	 */
	public static String getDriverName()
	{
		return driverName;
	}
	
	public static String getDSNName()
	{
		return dsnName;
	}
	
	public static String getUserName()
	{
		return userName;
	}
	
	public static String getDSNPswd()
	{
		return dsnPassword;
	}

	public static String getBinaryDataType()
	{
		return binaryDataType;
	}

    public static String getDateDataType()
    {
        return dateDataType;
    }

    public static String getPrimaryKeyStmt()
    {
        return primaryKeyStmt;
    }

	public static String getBinaryDataSubType()
	{
		return binaryDataSubType;
	}
	
	/**
	 * Builds java.home, separator, "lannenor", separator, "properties", separator; for a java.home
	 * of /opt/jre this gives /opt/jre/lannenor/properties/. The trailing separator lets a file
	 * name be appended directly. The method returns null if that path is not a directory or if any
	 * exception occurs.
	 */
	public static String getPropertyDirPath()
	{
		try
		{
			String propertyDirPath = null;
			String javaHome = System.getProperty(JAVA_HOME_KEY);
			String fileSeparator = System.getProperty(FILE_SEPARATOR_KEY);
			propertyDirPath = javaHome
				+ fileSeparator 
				+ VENDOR_DIR
				+ fileSeparator
				+ PROPERTIES_DIR
				+ fileSeparator;
			File fileObj = new File(propertyDirPath);
			if(fileObj.isDirectory())
			{
				return propertyDirPath;
			}
			Logger.log("lannenor.application.securewebforms.archive",
					"DBConnDSN.pj", "ERR", propertyDirPath 
						+ "is a directory", 215);
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Exists only so that _className can be derived from its declaring class.
	 */
	static class ConfigAnchor{};
}
