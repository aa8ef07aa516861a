package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.cert.Certificate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import testutil.TestCerts;

/** PathValidator over validation.properties: a two-level chain, a broken one, a revoked end certificate. */
class PathValidatorTest {
  static File home;
  static TestCerts ca;
  static HttpServer http;
  static String crlUrl;

  @BeforeAll
  static void setUp() throws Exception {
    home = CoreFixtures.home();
    ca = TestCerts.ca("CN=Path CA,O=Test");
    byte[] crl = ca.crl(62).getEncoded();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/", ex -> {
      ex.sendResponseHeaders(200, crl.length);
      try (OutputStream out = ex.getResponseBody()) { out.write(crl); }
    });
    http.start();
    crlUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/path.crl";
  }

  @AfterAll
  static void stop() {
    http.stop(0);
  }

  static PathValidator validator(String revocation, Certificate... chain) throws Exception {
    CoreFixtures.properties(home, "validation.properties",
        "EnablePathValidation=1\nValidateCertChain=" + revocation + "\n");
    PathValidator validator = new PathValidator();
    validator.setCertChain(chain);
    validator.validate();
    return validator;
  }

  @Test
  void twoLevelChainValidatesBrokenOneIsRejected() throws Exception {
    validator("0", CoreFixtures.jdk(ca.issue("CN=Alice,O=Test", 61, -1, null).cert), CoreFixtures.jdk(ca.cert));
    TestCerts other = TestCerts.ca("CN=Other CA,O=Test");
    assertThrows(SecurityCoreException.class, () -> validator("0",
        CoreFixtures.jdk(ca.issue("CN=Alice,O=Test", 61, -1, null).cert), CoreFixtures.jdk(other.cert)));
  }

  @Test
  void revocationIsCheckedAgainstTheIssuersCrl() throws Exception {
    assertEquals(0, validator("1", CoreFixtures.jdk(ca.issue("CN=Good,O=Test", 63, -1, crlUrl).cert),
        CoreFixtures.jdk(ca.cert)).getRevocationInfo().reasons[0]);
    CrlStatus revoked = validator("1", CoreFixtures.jdk(ca.issue("CN=Revoked,O=Test", 62, -1, crlUrl).cert),
        CoreFixtures.jdk(ca.cert)).getRevocationInfo();
    assertEquals(1, revoked.reasons[0]);
    assertEquals(62, revoked.revokedEntries[0].getSerialNumber().intValue());
  }
}
