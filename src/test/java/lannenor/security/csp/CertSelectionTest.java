package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The server-side credential from one provider, the alias named by tellus.servercfg. */
class CertSelectionTest {
  static File home;
  static KeyStore made;

  @BeforeAll
  static void makeStore() throws Exception {
    home = CspFixtures.homes("server");
    CspFixtures.authorise();
    // The user's key store is a PKCS#12 file here; the JDK's JKS type reads that format too.
    File store = CspFixtures.keyPair(home, ".keyStore", "PKCS12", "first", "CN=First", "server-pw", "-ext", "bc:c");
    CspFixtures.keyPair(home, ".keyStore", "PKCS12", "second", "CN=Second", "server-pw");
    // "first" issues the certificate of "second", whose chain is then two long.
    CspFixtures.issue(home, ".keyStore", "server-pw", "first", "second");
    made = CspFixtures.load(store, "PKCS12", "server-pw");
  }

  @Test
  void returnsTheCredentialNamedInTheServerConfiguration() throws Exception {
    File cfg = new File(home, "lannenor/properties/tellus.servercfg");
    Files.writeString(cfg.toPath(), "tellus.server.signing.provider.1.alias=second\n");
    try {
      CertificateInfo info = CertSelection.getCertificate(true, "SUN", "server-pw");
      assertEquals("SUN", info.alias);
      assertEquals("JKS", info.subject);
      assertEquals(made.getCertificate("second"), info.certificate);
      assertEquals("CN=Second", ((X509Certificate) info.certificate).getSubjectX500Principal().getName());
      assertEquals(made.getKey("second", "server-pw".toCharArray()), info.privateKey);
      assertArrayEquals(made.getCertificateChain("second"), info.certificateChain);
      // A call that enumerates no aliases hands out nothing, not the credential above.
      assertNull(CertSelection.getCertificate(true, "SUN", "wrong-pw"));
    } finally {
      cfg.delete();
    }
  }

  @Test
  void withoutTheServerConfigurationNothingIsChosen() {
    assertThrows(FileNotFoundException.class, () -> CertSelection.getCertificate(true, "SUN", "server-pw"));
  }
}
