/*
 * Writes timestamped, tab-separated lines for the OK, INF, WRN and ERR levels to one file that is
 * opened in append mode. A static block runs loadConfig, which finds its properties file through
 * getConfigDirectory and sets the enable flags and the path. log then filters each call by level
 * and by those flags before it writes. log is synchronized on the class, so lines from different
 * threads do not interleave.
 */
package lannenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.PropertyResourceBundle;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Appends one tab-separated line per call to a single file. Settings are read once, at class load,
 * from logconfig.properties in the lannenor properties directory under java.home.
 */
public class DeskSealLogger 
{
	 /**
	  * Created only so that ownerName can ask its class for the enclosing class.
	  */
	 static ClassHolder holder = new ClassHolder();
	 /**
	  * Name of the class that declares ClassHolder, here "lannenor.DeskSealLogger".
	  */
	 public static String ownerName = holder.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
    public static IWaterMark watermark = null;
		
    /**
     * Asks WMDummy.checkwm for a class and instantiates it as the IWaterMark; any exception leaves
     * watermark null.
     */
    static 
    {
      try {
        watermarkClass = new WMDummy().checkwm();
        watermark = (IWaterMark) watermarkClass.newInstance();
      }
      catch (Exception ex) {
        new InvalidWaterMarkException("Invalid watermark for the class.");
      }
    }
  private static final String CONFIG_FILE_NAME = "logconfig.properties";
  private static final String LOG_SUCCESS_KEY = "LogSuccess";
  private static final String LOG_FAILURE_KEY = "LogFailure";
  private static final String ENABLE_LOG_KEY = "EnableLog";
  private static final String LOG_FILE_KEY = "LogFile";
  private static final String DEFAULT_LOG_FILE_NAME = "elock.log";

  private static boolean initialized = false;
  private static SimpleDateFormat dateFormat = null;
  private static PrintStream logStream = null;

  /**
   * These values index levelNames, so a level outside 0 to 3 makes log fail inside its try block
   * and drop the message.
   */
  public static final int OK_LEVEL  = 0;
  public static final int INF_LEVEL = 1;
  public static final int WRN_LEVEL = 2;
  public static final int ERR_LEVEL = 3;


  /**
   * Written into the third column of every line; being public and non-final, it can be replaced by
   * callers.
   */
  public static String appName = "DeskSeal";            // default
  private static boolean logSuccess = false;
  private static boolean logFailure = false;
  private static boolean logEnabled = false;
  private static String  logFilePath = null;
  private static String levelNames[] = {"OK ", "INF", "WRN", "ERR"};


  static {
    // This block must stay below the field initializers above, which run in textual order and
    // would otherwise reset the flags that loadConfig sets. A failed load turns logging off even
    // if EnableLog was already read as 1, for example when closing the file throws.
    if (loadConfig() == false) 
    {
      logEnabled = false;    
    }

    if (logEnabled) {
      try {
        // Without a LogFile value, the log goes to elock.log in user.home.
        if (logFilePath == null)
          logFilePath = System.getProperty("user.home")
                               + System.getProperty("file.separator")
                               + DEFAULT_LOG_FILE_NAME;
        dateFormat = new SimpleDateFormat("M/d/yyyy HH:mm:ss");
        // Appending keeps earlier lines. If opening fails, logStream stays null, and each later
        // log call drops its line inside its own catch.
        FileOutputStream fos = new FileOutputStream(logFilePath, true);
        logStream = new PrintStream(fos, true); // auto-flush ON
      } catch (Exception e) {
        // Can't log, so it's not a disaster.
      }
    }
  }

  private static boolean loadConfig()
  {
    FileInputStream fis = null;
    try {
      String   propFileDir  = getConfigDirectory();
      String   pathToPropFile = propFileDir + CONFIG_FILE_NAME;
      fis = new FileInputStream(pathToPropFile);
      PropertyResourceBundle props = new PropertyResourceBundle(fis);

      try {
        // Only the exact value 1 after trimming enables a flag; a missing key makes getString
        // throw, which keeps the default.
        String tmp = props.getString(ENABLE_LOG_KEY);
        tmp = tmp.trim();
        if (tmp.equals("1")) {
          logEnabled = true;
        }
      } catch (Exception e) {
        // Defaults to disabled
      }

      try {
        logFilePath = props.getString(LOG_FILE_KEY);
        logFilePath = logFilePath.trim();
        // A blank LogFile becomes null, so the static block falls back to the default path.
        if (logFilePath.length() == 0) 
          logFilePath = null;
      } catch (Exception e) {
        // Defaults to null
      }

      try {
        String tmp = props.getString(LOG_SUCCESS_KEY);
        tmp = tmp.trim();
        if (tmp.equals("1"))
          logSuccess = true;
      } catch (Exception e) {
        // Defaults to false
      }

      try {
        String tmp = props.getString(LOG_FAILURE_KEY);
        tmp = tmp.trim();
        if (tmp.equals("1"))
          logFailure = true;
      } catch (Exception e) {
        // Defaults to false
      }

      fis.close();
      return true;

    } catch (Exception e) {
      // Reached on any failure outside the per-key blocks, such as an unreadable file, and makes
      // the caller disable logging.
      try { if (fis != null) fis.close(); } catch (Exception ignored) {}
      return false;
    }
  }

  /**
   * The path ends with the separator, e.g. "<java.home>/lannenor/properties/". Returns null when
   * that is not a directory.
   */
  private static String getConfigDirectory()
  {

    String javaHome      = System.getProperty("java.home");
    String lannenorDir = "lannenor";
    String propDir       = "properties";
    String pathSeparator = System.getProperty("file.separator");
    String configDir;

    configDir = javaHome + pathSeparator + lannenorDir + pathSeparator +
                propDir + pathSeparator ;

    boolean isConfigDirectory = (new File(configDir)).isDirectory();
    
      if ( !isConfigDirectory )
      {
        // Reported through Logger at level error, which Logger writes only when its error bit is
        // enabled.
        Logger.log("lannenor","LogMsg.pj","error", configDir + "is a directory : " + isConfigDirectory, 185);
        /* Properties directory doesn't exist. Can't read the log file. */
         return null;
     }
        
     return configDir;
}

  // Synchronized to ensure all messages from all threads are serialized
  public static synchronized void log(int level, String message, String [] atts) {
    try {
      // INF and WRN pass whenever logging is on; OK also needs LogSuccess, and ERR needs
      // LogFailure.
      if (logEnabled == false) return;
      switch (level) {
        case OK_LEVEL:
          if (logSuccess == false) return;
          break;
        case ERR_LEVEL:
          if (logFailure == false) return;
          break;
      }
      Date now = new Date();
      // For INF with the default appName, the line holds a quoted timestamp, INF, DeskSeal, the
      // constant 0x0 and the quoted message, separated by tabs.
      String msg = '\"'
          + dateFormat.format(now)    + "\"\t"
          + levelNames[level]         + "\t"
          + appName                   + "\t"
          + "0x0"                     + "\t"
          + '\"' + message            + '\"';
      logStream.println(msg);
    } catch (Exception e) {
      // Ignore...
    }
  }

  public static void selfTest(String []args) {
    // At INF, the line is written whenever EnableLog is 1 and the file opened, whatever LogSuccess
    // and LogFailure say.
    log(INF_LEVEL, "Testing message 1, 2, 3",null);
  }


  static class ClassHolder{}

}
