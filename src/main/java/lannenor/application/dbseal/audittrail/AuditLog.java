package lannenor.application.dbseal.audittrail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.PropertyResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Called to log a particular message to the Audit Trail
 */
public class AuditLog {

    private final static String CONFIG_FILE_NAME = "logconfig.properties";

    private final static String SIGN_ENABLING_KEY = "LogSignEnabling";

    private final static String ONLINE_VERF_KEY = "LogOnlineVerf";

    private final static String OFFLINE_VERF_KEY = "LogOfflineVerf";

    private final static String SUCCESS_KEY = "LogSuccess";

    private final static String FAILURE_KEY = "LogFailure";

    /**
     * These initializers run before the static block below because they come first in the file.
     * Moved after it, they would reset the values read from the configuration.
     */
    private static boolean signEnabled = false;

    private static boolean onlineVerfEnabled = false;

    private static boolean offlineVerfEnabled = false;

    private static boolean logSuccess = false;

    private static boolean logFailure = false;

    private static AuditTrail auditTrail = null;

    /**
     * Writes an Audit Trail entry if the operation type and the outcome are
     * enabled in the configuration. The operation status is 0 on success and
     * 1 on failure.
     * 
     * @param operationType
     *            includes signature generation (1) online verification (2)
     *            and off-line verification (3)
     * @param location
     *            the location from where the request originated
     * @param signatureNo
     *            indicates the number of a signature
     * @param operationName
     *            defines the exact operation type
     * @param successFlag
     *            indicates if the operation succeeded
     * @param trustStatus
     *            reflects whether the trust has been established or not
     * @param expiryStatus
     *            reflects whether the signature has expired or not
     * @param revokeStatus
     *            reflects whether the performed operation failed due to the
     *            revoked signature
     * @param verifyStatus
     *            reflects whether the performed operation failed due to the
     *            failed signature verification
     * @param verificationTime
     *            date of verification
     * @param version
     *            the client version
     */
    public static void auditLog(int operationType, String location,
	    int signatureNo, String operationName, boolean successFlag,
	    int trustStatus, int expiryStatus, int revokeStatus,
	    int verifyStatus, Date verificationTime, String version,
	    String result, String resultDetail, int signStatus) {
	    
		// Only types 1, 2 and 3 can be logged, each behind its own flag. Any other type writes
		// nothing.
		boolean configuredCase = (operationType == 1 && signEnabled)
		|| (operationType == 2 && onlineVerfEnabled)
		|| (operationType == 3 && offlineVerfEnabled); 
		if (configuredCase) {
		    // The outcome is filtered separately. Success entries get status 0 and failure entries
		    // status 1, and each needs its own flag.
		    if (logSuccess && successFlag) {
		    	Date loggedAt = new Date();
			try {
	
			    // Any exception here, including one caused by a failed setup of auditTrail, is
			    // only logged and never reaches the caller.
			    auditTrail.createNewEntry(location, signatureNo,
				    operationType, operationName, 0, trustStatus,
				    expiryStatus, revokeStatus, verifyStatus,
				    verificationTime, loggedAt, version, result,
				    resultDetail, signStatus);
			} catch (Exception ex) {
			    Logger.log(
				    "lannenor.application.dbseal.audittrail",
				    "AuditLog.pj",
				    "error",
				    "Exception in logging to Audit Trail - "
					    + ex.getMessage(), 101);
			}
		    } else if (logFailure && !successFlag) {
			Date loggedAt = new Date();
			try {
			    auditTrail.createNewEntry(location, signatureNo,
				    operationType, operationName, 1, trustStatus,
				    expiryStatus, revokeStatus, verifyStatus,
				    verificationTime, loggedAt, version, result,
				    resultDetail, signStatus);
			} catch (Exception ex) {
			    Logger.log(
				    "lannenor.application.dbseal.audittrail",
				    "AuditLog.pj",
				    "error",
				    "Exception in logging to Audit Trail - "
					    + ex.getMessage(), 101);
			}
	
		    }
		}
	}

    /**
     * reads the configuration parameters
     * 
     * @return true if read was successful, else false
     */
    private static boolean readConfiguration() {
    	String dir;    
	    FileInputStream propsInputStream = null;
        try {
            // configDirectory returns null when the directory is missing. The concatenation then
            // yields a name starting with null, resolved against the working directory.
            dir = configDirectory();
            String fileName = dir + CONFIG_FILE_NAME;
            propsInputStream = new FileInputStream(fileName);
            PropertyResourceBundle propBundle = new java.util.PropertyResourceBundle(
				propsInputStream);
			String tempStr;
			try {
			    // Each key is read in its own try, so a missing key leaves only that flag false.
			    // Only the exact value 1, after trimming, turns a flag on.
			    tempStr = propBundle.getString(SIGN_ENABLING_KEY);
			    tempStr = tempStr.trim();
			    if (tempStr.equals("1"))
			    {
			    	signEnabled = true;
			    }
			} catch (Exception e) {
			}
			try {	
			    tempStr = propBundle.getString(ONLINE_VERF_KEY);
			    tempStr = tempStr.trim();
			    if (tempStr.equals("1"))
			    {
			    	onlineVerfEnabled = true;
			    }
			} catch (Exception e) {
			}			
			try {	
				tempStr = propBundle.getString(OFFLINE_VERF_KEY);
				tempStr = tempStr.trim();
				if (tempStr.equals("1"))
				{
					offlineVerfEnabled = true;
				}
			} catch (Exception e) {
			}	    	    
			try {
				tempStr = propBundle.getString(SUCCESS_KEY);
				tempStr = tempStr.trim();
				if (tempStr.equals("1"))
				{
					logSuccess = true;
				}
			} catch (Exception e) {
			}	
			try {
				tempStr = propBundle.getString(FAILURE_KEY);
				tempStr = tempStr.trim();
				if (tempStr.equals("1"))
				{
					logFailure = true;
				}
			} catch (Exception e) {
			}							
			propsInputStream.close();    				
			return true;
		} catch (Exception ex) {
		    Logger.log("lannenor.application.dbseal.audittrail",
			    "AuditLog.pj", "error",
			    "Exception occurred in reading the props file "
				    + ex.toString(), 189);
		    return false;
		} finally {
		    if (propsInputStream != null) {
			try {
			    propsInputStream.close();
			} catch (Exception e) {
			}
		    }
		}
    }

    /**
     * determines the location where the configuration file. This is based on the
     * location of the jre
     * 
     * @return String representing the location of the file
     */
    private static String configDirectory() {
	String jreHome = System.getProperty("java.home");
	String sep = System.getProperty("file.separator");
	// Resolves to java.home/lannenor/properties/ with a trailing separator, because the file
	// name is appended to it directly.
	String configPath = jreHome + sep + "lannenor" + sep
		+ "properties" + sep;
	File configDir = new File(configPath);
	boolean dirStatus = configDir.isDirectory();
	if (!dirStatus) {
	    Logger
		    .log("lannenor.application.dbseal.audittrail",
			    "AuditLog.pj", "error", configPath
				    + "is a directory : " + dirStatus, 207);
	    return null;
	} else {
	    return configPath;
	}
    }
    
	static class AuditLogHolder { };
	static AuditLogHolder holder = null;
	public static String outerClassName = null;
	static Class watermarkClass = null;

	public static IWaterMark watermark = null;

	static{
		// Order matters: the configuration must be read before the flags decide whether an
		// AuditTrail is created.
		holder = new AuditLogHolder();
		outerClassName = holder.getClass().getDeclaringClass().getName();
		try{	
			//Get and Verify WaterMarking
			watermarkClass = new WMDummy().checkwm();
			//Get and Instantiate the watermarked class
			watermark = (IWaterMark)watermarkClass.newInstance();
		}
		catch(Exception ex)
		{
			InvalidWaterMarkException ime = new InvalidWaterMarkException("Invalid watermark for the class.");
		}

    	try {		
		    if (!readConfiguration()) {
		    	Logger.log("lannenor.application.dbseal.audittrail",
			    "AuditLog.pj", "error",
			    "Error reading configuration information", 61);
		    }
		    // logSuccess and logFailure alone do not create the audit trail. At least one
		    // operation type must be enabled.
		    if (signEnabled || onlineVerfEnabled || offlineVerfEnabled) {
		    	auditTrail = new AuditTrail();
			    auditTrail.initialize();		    	
		    }
		} catch (Exception ex) {
		    // A setup failure is only logged. auditLog stays callable, and its own catch absorbs
		    // later failures.
		    Logger.log("lannenor.application.dbseal.audittrail",
			    "AuditLog.pj", "error",
			    "Exception reading configuration information - "
				    + ex.getMessage(), 71);
		}
    }
}
