package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Security;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/** CheckP12File, and a credential downloaded from a server on 127.0.0.1, then deleted. */
class CredentialFileTest {
  static File home;
  static File p12;

  @BeforeAll
  static void setUp() throws Exception {
    home = CspFixtures.homes("credential");
    CspFixtures.authorise();
    Security.addProvider(new TellusProvider());
    p12 = CspFixtures.keyPair(home, "cred.p12", "PKCS12", "me", "CN=Credential Owner", "cred-pw");
  }

  @Test
  void checksAPkcs12FileWithItsPassword() throws Exception {
    assertNull(CertSelectionDialog.checkP12File(p12.getPath(), "cred-pw"));
    assertNotNull(CertSelectionDialog.checkP12File(p12.getPath(), "wrong-pw"));
    File bad = new File(home, "bad.p12");
    Files.write(bad.toPath(), "not a PKCS#12 file".getBytes());
    assertNotNull(CertSelectionDialog.checkP12File(bad.getPath(), "cred-pw"));
  }

  @Test
  void downloadsTheCredentialAndDeletesIt() throws Exception {
    byte[] body = Files.readAllBytes(p12.toPath());
    String[] query = new String[1];
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/emark", x -> {
      query[0] = x.getRequestURI().getQuery();
      byte[] reply = query[0].contains("Userid=denied") ? "Access denied for this user".getBytes() : body;
      x.sendResponseHeaders(query[0].contains("Userid=broken") ? 500 : 200, reply.length);
      x.getResponseBody().write(reply);
      x.close();
    });
    server.start();
    try {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/emark";
      File dir = new File(home, "lannenor/credential");

      assertNull(CertSelectionDialog.downloadCredential("alice", "access1", "cred-pw", url));
      assertEquals("Userid=alice&AccessPass=access1", query[0]);
      assertEquals(1, dir.listFiles().length);
      CertSelectionDialog.deleteCredentialFile();
      assertEquals(0, dir.listFiles().length);

      // A body that is no PKCS#12 file is the server's error text; the file is not kept.
      assertEquals("Access denied for this user", CertSelectionDialog.downloadCredential("denied", "x", "cred-pw", url));
      assertEquals(0, dir.listFiles().length);
      assertEquals("Communication with server failed, Status code : 500",
          CertSelectionDialog.downloadCredential("broken", "x", "cred-pw", url));
    } finally {
      server.stop(0);
    }
  }
}
