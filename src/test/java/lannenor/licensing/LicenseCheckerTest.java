package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import licenseserver.RefusingLicenseServer;

/**
 * Registering a client with the licence server. The stand-in server always refuses; the
 * http.proxyHost setting points main's http://localhost:8080/... at it.
 */
class LicenseCheckerTest {
  static HttpServer server;
  static File props, log;

  @BeforeAll
  static void start() throws Exception {
    File home = Files.createTempDirectory("lc").toFile();
    Security.getProviders();
    System.setProperty("java.home", home.getPath());
    System.setProperty("user.home", home.getPath());
    props = new File(home, "lannenor/properties");
    log = new File(home, "debug.txt");
    new File(home, "lannenor/log").mkdirs();
    Files.writeString(new File(home, "lannenor/log/tellusLog.property").toPath(), "logfile=" + log + "\nloglevel=1\n");
    server = RefusingLicenseServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterAll
  static void stop() { server.stop(0); }

  @Test
  void mainsRegistrationIsRefused() throws Exception {
    ClientRegistrationException e = assertThrows(ClientRegistrationException.class, () -> LicenseChecker.main(new String[0]));
    assertEquals(LicenseChecker.messages.getString("CLIREG_ERR_REQ"), e.getMessage());
    assertTrue(Files.readString(log.toPath()).contains("LicenseChecker.pj:438:ERR:uploadFile Forbidden")); // the stand-in's answer
    assertEquals(0, new File(props, "ttpl.props").length()); // no key backed up
    assertEquals(0, new File(props, "tellus.servercfg").length()); // none installed

    // activating a licence with no key installed fails the key check
    ClientKeyValidationException k = assertThrows(ClientKeyValidationException.class,
        () -> new LicenseChecker().activateLicense("83", "dd", true));
    assertEquals(LicenseChecker.messages.getString("KEYVALID_ERR_KEY_CHECK"), k.getMessage());
  }
}
