/*
 * Reads tellusLog.property once while the class loads, turns its level setting into four enable
 * flags, opens the log file for appending and writes a dated banner. log and logBytes check those
 * flags against the first letter of the caller's level string and pass matching text to writeLine.
 * writeLine hands the line to reopenAndWrite when the file is gone or a write fails. log, logBytes
 * and writeLine are static synchronized, so they share one class lock over the stream and file
 * fields.
 */
package lannenor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Line logger configured once at class load from tellusLog.property in <home>/lannenor/log/. It
 * appends to one file and reopens that file if it disappears.
 */
public class Logger 
{
	static ClassHolder holder = new ClassHolder();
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
	
    static boolean loggingEnabled = false;
    static boolean warningEnabled = false;
    static boolean debugEnabled = false;
    static boolean infoEnabled = false;
    static boolean errorEnabled = false;

    /**
     * Only the first letter is compared, so D, I, W and E stand for the levels, and "debug" or
     * "Error" match as well as DBG or ERR.
     */
    static char debugLevel = "DBG".toUpperCase().charAt(0);
    static char infoLevel = "INF".toUpperCase().charAt(0);
    static char warningLevel = "WRN".toUpperCase().charAt(0);
    static char errorLevel = "ERR".toUpperCase().charAt(0);

    static String logFilePath = null;
    static File logFile = null;
    public static PrintStream logStream = null;
    public static boolean crlf = false;

    static 
    {
       try 
       {
         String propFileName = null;
         Properties props = new Properties();
         // A two-character separator, as on Windows, makes toHexString add a line feed after each
         // carriage return.
         if( System.getProperty("line.separator").length() == 2 ) 
         {
           crlf = true;
         }
         else
         {
           crlf = false;
         }

         String userHomeDir = System.getProperty("user.home");
         if (userHomeDir != null) 
         {
           userHomeDir = userHomeDir.trim();
           if(userHomeDir.length() == 0) 
             userHomeDir = null;
         }
         // A missing or blank user.home falls back to java.home; for a home of /h, the directory
         // is /h/lannenor/log/.
         String logDir = (userHomeDir==null ? System.getProperty("java.home") : userHomeDir)
                        + System.getProperty("file.separator") + "lannenor" 
                        + System.getProperty("file.separator") + "log" 
                        + System.getProperty("file.separator");
         propFileName = logDir + "tellusLog.property";
         try 
         {
           props.load(new FileInputStream(propFileName));
           String value = props.getProperty("logfile");
           logFilePath = value;
         } 
         catch (Exception e) 
         {
           logFilePath = null;
         } 
         // An unreadable property file or a missing logfile key leaves the path null, so ttLog.txt
         // in that directory is used.
         if ( logFilePath == null || logFilePath.length() == 0 )
         {
           logFilePath = logDir + "ttLog.txt";
         }
         try
         {
           int logType = 0;
           try 
           {
             logType = Integer.parseInt(props.getProperty("loglevel"));
           }
           catch (Exception e)  //look for logtype
           {
             // A missing loglevel makes parseInt throw, so logtype is tried; if that is also
             // missing, the outer catch consults the logging key.
             logType = Integer.parseInt(props.getProperty("logtype"));
           }
           // Bit 8 enables debug, 4 info, 2 warning and 1 error; for example, loglevel=5 turns on
           // info and error only.
           if((logType & (1<<3)) != 0) 
           {
             debugEnabled = true;			
           }

           if((logType & (1<<2)) != 0) 
           {
             infoEnabled = true;
           }

           if((logType & (1<<1)) != 0) 
           {
             warningEnabled = true;
           }

           if((logType & (1<<0)) != 0) 
           {
             errorEnabled = true;
           }
         }
         catch (Exception e) 
         {
           try 
           {
              String value = props.getProperty("logging");
              // Only the value enable, in any letter case, turns on all four levels; a missing key
              // throws here and leaves them all off.
              if ( value.compareToIgnoreCase("enable") == 0 ) 
                 loggingEnabled = true;
              if ( loggingEnabled ) 
              {
                debugEnabled = true; 
                infoEnabled = true;
                warningEnabled = true;
                errorEnabled = true;
              }
           } 
           catch (Exception ex) 
           {
              debugEnabled = false; 
              infoEnabled = false;
              warningEnabled = false;
              errorEnabled = false;
           }
         }
      }
      catch (Exception e) 
      {
        debugEnabled = false; 
        infoEnabled = false;
        warningEnabled = false;
        errorEnabled = false;
     }
     // Recomputed from the flags, so a level value of 0 disables logging even though the file is
     // still opened below.
     loggingEnabled = debugEnabled | infoEnabled | warningEnabled | errorEnabled;
     try 
     {
       FileOutputStream fos = new FileOutputStream(logFilePath, true);
       logStream = new PrintStream(fos, true); // auto-flush ON 
       // writeLine checks this File to notice when the log has been deleted.
       logFile = new File( logFilePath );
       // Next to disply info at start of log
       String logTitle = System.getProperty("line.separator")
                     + "****************************************************************"
          + System.getProperty("line.separator"); 
       DateFormat df = DateFormat.getDateInstance();
       logTitle = logTitle + new Date().toString()
              + " ( " + TimeZone.getDefault().getDisplayName() + " )" + logTitle;
       logStream.println(logTitle);
     }
     catch (Exception ex) 
     {
       // With logging off, log and logBytes return at once.
       loggingEnabled = false;
     }
    }

    /**
     * Each of the four lines is written only when its own level bit is on.
     */
    public static void selfTest(String args[]) {
    new InvalidWaterMarkException("Invalid watermark for the class.");

    log("lannenor","Log.pj", "DBG", "Test DEBUG log", 196);
    log("lannenor","Log.pj", "INF", "Test INFO log", 198);
    log("lannenor","Log.pj", "WRN", "Test WARNING log", 199);
    log("lannenor","Log.pj", "ERR", "Test ERROR log", 200);
  }

    // log a byte string
  public synchronized static void logBytes(String levelString, byte[] binary)
  {
    try 
    {
      if (loggingEnabled == false || logStream == null) 
      {
         return;
      }
      // An empty level string throws here, and the bytes are skipped.
      char currentLevel = levelString.toUpperCase().charAt(0);
      if(!((debugEnabled & currentLevel == debugLevel) |
         (infoEnabled & currentLevel == infoLevel) |
         (warningEnabled & currentLevel == warningLevel) |
         (errorEnabled & currentLevel == errorLevel))) 
      {
         return;
      }
      // Unlike log, this adds no source or level prefix to the hex text.
      writeLine(toHexString(binary));
    } 
    catch (Exception ignore) 
    {
       // Ignore, so if file I/O fails, doesn't matter.
    }
  }

  private synchronized static void writeLine(String s)
  {
    try
    {
      // Try to write. Write always fails when logStream is null.
      boolean writeFailed = false;
      try
      {
        logStream.println(s);
      }
      catch(Exception e)
      {
        writeFailed = true;
      }
      // A deleted file, a thrown exception or a stream error each send the same line to
      // reopenAndWrite, which writes it into a freshly opened file.
      if(!logFile.exists() || writeFailed || logStream.checkError())
      {
        reopenAndWrite(s);
      }
    }
    catch(Exception ignore)
    {
      // Ignore, so if file I/O fails, doesn't matter.
    }
  }


  // log 1 line of actual text.
  public synchronized static void log
    (String fqcn, String fileName, String levelString, String message, int lineno) {
    try 
    {
      if (loggingEnabled == false || logStream == null) 
      {
        return;
      }
      char currentLevel = levelString.toUpperCase().charAt(0);
      if(!((debugEnabled & currentLevel == debugLevel) |
         (infoEnabled & currentLevel == infoLevel) |
         (warningEnabled & currentLevel == warningLevel) |
         (errorEnabled & currentLevel == errorLevel))) 
      {
        return;
      }
      String fileName_local = fileName;
      // For example, "lannenor" and "Log.pj" at 196 give "lannenor.Log.pj:196:DBG:Test DEBUG
      // log".
      if( fqcn != "") 
      {
        fileName_local = fqcn + "." + fileName;
      }
      writeLine(fileName_local+":"+lineno+":"+levelString+":"+
                message);
    } 
    catch (Exception ignore) 
    {
       // Ignore, so if file I/O fails, doesn't matter.
    }
  }
  
  /**
   * Closes the old stream, reopens the path in append mode and writes the line. On any failure,
   * logStream ends null, and log and logBytes then return at their null check.
   */
  static void reopenAndWrite(String s)
  {
    // The logging File must have been removed.
    try
    {
       logStream.close();
    }
    catch(Exception ignore)
    {
    }
    // Cleared before reopening, so a failure below leaves null rather than a closed stream.
    logStream = null;
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(logFilePath, true);
      logStream = new PrintStream(fos, true); // auto-flush ON
      logStream.println(s);
      if(logStream.checkError())
      {
        // I/O failure
        logStream = null;
      }
    }
    catch(Exception ignore)
    {
      logStream = null;
    }
  }


  static class ClassHolder{}
  
  public static String toHexString(byte[] binary) 
  {
    if (binary == null) {
      return "NULL";
    }

    String results = null;
    // Each input byte takes at most five slots (two digits, a space, CR and LF). Stopping once
    // 2044 slots are used keeps the last write inside the 2048-byte buffer, so longer input is cut
    // short.
    byte[] bytes = new byte[2048];

    int byteInc = 0;
    for(int i=0; (i < binary.length && byteInc < 2044); i++) 
    {
      // Masking after the shift removes sign extension: byte 0xAB gives 10 and 11, written as "ab
      // ".
      int al = (binary[i] >> 4) &0x0f;
      int ar = binary[i]&0x0f;
      if( al < 10)
      {
	bytes[byteInc] = (byte)(al + (byte)'0');
      } 
      else 
      {
	bytes[byteInc] = (byte)(al-10+(byte)'a');
      } 
      byteInc++;
      if( ar < 10) 
      {
        bytes[byteInc] = (byte)(ar+(byte)'0');
      }
      else 
      {
        bytes[byteInc] = (byte)(ar-10+(byte)'a');
      } 
      byteInc++;
      bytes[byteInc] = (byte)' ';
      byteInc++;
      // True for i of 0, 32, 64 and so on, so the first line holds one byte and later lines hold
      // 32.
      if((i%32) == 0) 
      {
        // A carriage return is always added; the line feed is added only when crlf is set.
        bytes[byteInc++] = (byte)'\r';
        if(crlf) 
        {
          bytes[byteInc++] = (byte)'\n';
        }
      }
    }
    try 
    {
      results =  new String(bytes, 0, byteInc, "UTF-8");
    } 
    catch (Exception e) 
    {
      // Runs only if decoding with the UTF-8 charset name throws.
      results =  new String(bytes, 0, byteInc);
    }
    return results;
  }
}
