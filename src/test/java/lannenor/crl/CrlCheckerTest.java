package lannenor.crl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import testutil.MainRunner;
import testutil.TestCerts;

/** CrlChecker.isRevoked over HTTP and LDAP distribution points, the cache, the local store and the two mains. */
class CrlCheckerTest {
  static File home;
  static HttpServer http;
  static InMemoryDirectoryServer ldap;
  static final AtomicInteger httpHits = new AtomicInteger();
  static TestCerts httpCa, ldapCa, plainCa;
  static String httpUrl;

  @BeforeAll
  static void servers() throws Exception {
    home = Files.createTempDirectory("crlhome").toFile();
    System.setProperty("user.home", home.getPath());
    httpCa = TestCerts.ca("CN=Http CA,O=Test");
    ldapCa = TestCerts.ca("CN=Ldap CA,O=Test");
    plainCa = TestCerts.ca("CN=Plain CA,O=Test");

    byte[] httpCrl = httpCa.crl(2).getEncoded();
    byte[] plainCrl = plainCa.crl(2).getEncoded();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    http.createContext("/", ex -> {
      byte[] body = ex.getRequestURI().getPath().equals("/http.crl") ? httpCrl : plainCrl;
      httpHits.incrementAndGet();
      ex.sendResponseHeaders(200, body.length);
      try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    });
    http.start();
    httpUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

    InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("o=Test");
    cfg.setSchema(null);
    cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
    ldap = new InMemoryDirectoryServer(cfg);
    ldap.add(new Entry("o=Test", new Attribute("objectClass", "organization"), new Attribute("o", "Test")));
    ldap.add(new Entry("cn=Ldap CA,o=Test", new Attribute("objectClass", "certificationAuthority"),
        new Attribute("certificateRevocationList;binary", ldapCa.crl(2).getEncoded())));
    ldap.startListening();
  }

  @AfterAll
  static void stop() {
    http.stop(0);
    ldap.shutDown(true);
  }

  @Test
  void httpPointRevokedAndNotRevokedSecondFromCache() throws Exception {
    CrlChecker checker = new CrlChecker();
    assertTrue(checker.isRevoked(httpCa.issue("CN=Revoked", 2, -1, httpUrl + "http.crl").cert.getEncoded(), ""));
    assertEquals(2, checker.getRevokedEntry().getSerialNumber().intValue());
    int hits = httpHits.get();
    assertFalse(checker.isRevoked(httpCa.issue("CN=Good", 3, -1, httpUrl + "http.crl").cert.getEncoded(), ""));
    assertNull(checker.getRevokedEntry());
    assertEquals(hits, httpHits.get());
  }

  @Test
  void ldapPointRevokedAndNotRevokedSecondFromCache() throws Exception {
    String url = "ldap://127.0.0.1:" + ldap.getListenPort() + "/cn=Ldap%20CA,o=Test?certificateRevocationList;binary";
    CrlChecker checker = new CrlChecker();
    assertTrue(checker.isRevoked(ldapCa.issue("CN=Revoked", 2, -1, url).cert.getEncoded(), ""));
    ldap.shutDown(true);
    assertFalse(checker.isRevoked(ldapCa.issue("CN=Good", 3, -1, url).cert.getEncoded(), ""));
  }

  @Test
  void withoutPointUsesTheCallersUriElseFails() throws Exception {
    byte[] cert = plainCa.issue("CN=Revoked", 2, 128, null).cert.getEncoded();
    assertThrows(RevocationCheckException.class, () -> new CrlChecker().isRevoked(cert, ""));
    assertTrue(new CrlChecker().isRevoked(cert, httpUrl + "plain.crl"));
  }

  @Test
  void mainsReadTheCertificateFromTheWorkingDirectory() throws Exception {
    File work = Files.createTempDirectory("crlwork").toFile();
    TestCerts.write(new File(work, "c:\\temp\\v.cer"), httpCa.issue("CN=Revoked", 2, -1, httpUrl + "http.crl").cert.getEncoded());
    assertEquals("got revoked", MainRunner.run(work, home, "unnamed.RevocationCheck").output.trim());
    int hits = httpHits.get();
    TestCerts.write(new File(work, "c:\\temp\\v.cer"), httpCa.issue("CN=Good", 3, -1, httpUrl + "http.crl").cert.getEncoded());
    assertEquals("not revoked", MainRunner.run(work, home, "unnamed.CertificateRevocationCheck").output.trim());
    assertEquals(hits, httpHits.get());
  }
}
