package lannenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The debug log and the event log, each configured by its own settings file. */
class LoggingTest {
  static File home, javaHome, debugLog, eventLog;

  @BeforeAll
  static void settings() throws Exception {
    Security.getProviders();
    home = Files.createTempDirectory("home").toFile();
    javaHome = Files.createTempDirectory("jhome").toFile();
    debugLog = new File(home, "debug.txt");
    eventLog = new File(home, "events.log");
    File logDir = new File(home, "lannenor/log");
    logDir.mkdirs();
    // 1 = errors only
    Files.writeString(new File(logDir, "tellusLog.property").toPath(), "logfile=" + debugLog + "\nloglevel=1\n");
    File props = new File(javaHome, "lannenor/properties");
    props.mkdirs();
    Files.writeString(new File(props, "logconfig.properties").toPath(),
        "EnableLog=1\nLogFile=" + eventLog + "\nLogSuccess=1\nLogFailure=0\n");
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.home", javaHome.getPath());
  }

  @Test
  void debugLogKeepsTheLevelsItsSettingsName() throws Exception {
    Logger.log("lannenor.util", "X.pj", "ERR", "disk full", 12);
    Logger.log("lannenor.util", "X.pj", "DBG", "chatter", 13);
    String text = Files.readString(debugLog.toPath());
    assertTrue(text.contains("lannenor.util.X.pj:12:ERR:disk full"), text);
    assertFalse(text.contains("chatter"), text);
  }

  @Test
  void eventLogWritesSuccessesAndDropsFailuresWhenSoSet() throws Exception {
    DeskSealLogger.log(DeskSealLogger.OK_LEVEL, "Successfully signed file: a.txt", null);
    DeskSealLogger.log(DeskSealLogger.ERR_LEVEL, "signing failed", null);
    String text = Files.readString(eventLog.toPath());
    assertTrue(text.matches("(?s)\"[^\"]+\"\tOK \t" + DeskSealLogger.appName + "\t0x0\t\"Successfully signed file: a.txt\"\\s*"), text);
    assertFalse(text.contains("signing failed"));
  }
}
