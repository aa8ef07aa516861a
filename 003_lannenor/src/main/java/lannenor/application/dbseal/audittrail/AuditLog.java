/*
 * Writes signature-verification audit records through an AuditWriter, gated by switches read once
 * from logconfig.properties. Class loading runs the watermark block first and then the
 * configuration block. The configuration block fills the static flags through readConfig and
 * getConfigDirectory, and opens the writer only when the sign, online or offline category is
 * enabled. Each log call filters the event by type against those three flags and by outcome
 * against the success and failure flags before handing the record to the writer. All state is
 * static and is set only during class initialisation, so a change to logconfig.properties takes
 * effect only when the class is loaded again.
 */
package lannenor.application.dbseal.audittrail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.PropertyResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class AuditLog {
  static ClassAnchor anchor = new ClassAnchor();
  /**
   * The nested ClassAnchor's declaring class is AuditLog itself, so this yields
   * "lannenor.application.dbseal.audittrail.AuditLog".
   */
  static public String className = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass;
  static public IWaterMark watermark;
  static {
    watermarkClass = null;
    watermark = null;
    try {
      watermarkClass = new WMDummy().checkwm();
      watermark = (IWaterMark) watermarkClass.newInstance();
    } catch (Exception ex) {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }   
  }

  private static final String CONFIG_FILE_NAME                     = "logconfig.properties";

  private static final String SIGN_ENABLING_KEY                    = "LogSignEnabling";
  private static final String ONLINE_VERF_KEY                      = "LogOnlineVerf";
  private static final String OFFLINE_VERF_KEY                     = "LogOfflineVerf";
  private static final String SUCCESS_KEY                          = "LogSuccess";
  private static final String FAILURE_KEY                          = "LogFailure";

  /**
   * These defaults must stay declared above the configuration static block. Static initialisers
   * run in text order, so an explicit "= false" placed after that block would overwrite whatever
   * readConfig had set.
   */
  private static boolean signEnabled = false;
  private static boolean onlineEnabled = false;
  private static boolean offlineEnabled = false;
  private static boolean successEnabled = false;
  private static boolean failureEnabled = false;

  /**
   * Created only when sign, online or offline logging is on and left null otherwise. log never
   * reaches the write in that case, because its first filter returns early when all three flags
   * are off.
   */
  private static AuditWriter auditWriter;

  static {
    try {
      if (!readConfig()) {
        Logger.log("lannenor.application.dbseal.audittrail","AuditLog.pj","error","Error reading configuration information",61);
      }
      // The success and failure flags alone do not open the writer, since log drops every event
      // whose type flag is off.
      if (signEnabled || onlineEnabled || offlineEnabled) {
        auditWriter = new AuditWriter();
        auditWriter.open();
      }
    } catch (Exception e) {
      Logger.log("lannenor.application.dbseal.audittrail","AuditLog.pj","error","Exception reading configuration information - " + e.getMessage(),71);
    }
  }

  public static void log(
      int eventType, String source, int sourceId, String eventCode, boolean isSignatureValid,
      int additionalInfo1, int additionalInfo2, int additionalInfo3, int additionalInfo4, Date eventDate, 
      String ownerTable, String ownerColumn, String ownerPrimaryKey, int ownerRow)
  {
    try {
      // Example: eventType PRIMARY_TWO passes only when LogOnlineVerf is 1. PRIMARY_UNKNOWN, or
      // any value other than the three PRIMARY codes, never matches and is dropped.
      if (!((eventType == AuditConstants.PRIMARY_ONE && signEnabled) ||
            (eventType == AuditConstants.PRIMARY_TWO && onlineEnabled) ||
            (eventType == AuditConstants.PRIMARY_THREE && offlineEnabled))) {
        return;
      }
  
      // With both LogSuccess and LogFailure off, every event is dropped here. With only LogFailure
      // on, a call with isSignatureValid false passes and a call with true returns.
      if (!((successEnabled && isSignatureValid) ||
            (failureEnabled && !isSignatureValid))){
        return;
      }
  
      // The record carries two times: eventDate as given by the caller, and this moment of
      // writing.
      Date updateTime = new Date();
  
      int signValid;
      // Validity is written as a code rather than a boolean: a valid signature becomes
      // SECONDARY_ZERO (0) and an invalid one SECONDARY_ONE (1).
      if (isSignatureValid) {
        signValid = AuditConstants.SECONDARY_ZERO;
      } else {
        signValid = AuditConstants.SECONDARY_ONE;
      }
        auditWriter.write(source, sourceId, eventType, eventCode, signValid , additionalInfo1 , additionalInfo2 , additionalInfo3 , additionalInfo4 , eventDate , updateTime , ownerTable , ownerColumn , ownerPrimaryKey, ownerRow);
      } catch (Exception e) {
        Logger.log("lannenor.application.dbseal.audittrail","AuditLog.pj","error","Exception in logging to Audit Trail - " + e.getMessage(),101);
      }
  }

  /**
   * Returns false only when the file cannot be opened or parsed. A missing key just leaves its
   * flag false, because each key is read in its own try block. A value enables its flag only if it
   * trims to exactly "1", so " 1 " turns it on while "true" leaves it off.
   */
  private static boolean readConfig() {
       try {
           // When the directory check fails this is null, and string concatenation turns it into a
           // path that begins with the text "null".
           String configDirectory = getConfigDirectory();
           String configPath = configDirectory + CONFIG_FILE_NAME;

           FileInputStream inStream         = new FileInputStream(configPath);
           PropertyResourceBundle resources;
           try {
             resources = new PropertyResourceBundle(inStream);
           } finally {
             inStream.close();
           }

           try {
           String confSignEnabling = resources.getString(SIGN_ENABLING_KEY);
           confSignEnabling = confSignEnabling.trim();
           if (confSignEnabling.equals("1")) {
             signEnabled = true;
           }
           } catch (Exception e) {
           }

           try {
           String confOnlineVerf = resources.getString(ONLINE_VERF_KEY);
           confOnlineVerf = confOnlineVerf.trim();
           if (confOnlineVerf.equals("1")) {
             onlineEnabled = true;
           }
           } catch (Exception e) {
           }

           try {
           String confOfflineVerf = resources.getString(OFFLINE_VERF_KEY);
           confOfflineVerf = confOfflineVerf.trim();
           if (confOfflineVerf.equals("1")) {
             offlineEnabled = true;
           }
           } catch (Exception e) {
           }

           try {
           String confSuccess = resources.getString(SUCCESS_KEY);
           confSuccess = confSuccess.trim();
           if (confSuccess.equals("1")) {
             successEnabled = true;
           }
           } catch (Exception e) {
           }

           try {
           String confFailure = resources.getString(FAILURE_KEY);
           confFailure = confFailure.trim();
           if (confFailure.equals("1")) {
             failureEnabled = true;
           }
           } catch (Exception e) {
           }

           inStream.close();

           return true;
       } catch (Exception e) {
           Logger.log("lannenor.application.dbseal.audittrail","AuditLog.pj","error","Exception occurred in reading the props file " + e.toString(),189);
           return false;
       }
  }

  private static String getConfigDirectory() {

       // Example: with java.home "/opt/jre" and separator "/", the result is
       // "/opt/jre/lannenor/properties/". The trailing separator lets readConfig append the file
       // name directly.
       String homeDir      = System.getProperty("java.home");
       String pathSeparator = System.getProperty("file.separator");

       String configPath  = homeDir + pathSeparator + "lannenor" + pathSeparator +
                            "properties" + pathSeparator;
       final boolean isDirectory = (new File(configPath)).isDirectory();

       if (!isDirectory) {
         Logger.log("lannenor.application.dbseal.audittrail","AuditLog.pj","error",configPath + "is a directory : " + isDirectory,207);
         return null;
       }

       return configPath;
  }

  /**
   * Present only so that className can be derived from its declaring class.
   */
  static class ClassAnchor {} 
}
