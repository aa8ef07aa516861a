package lannenor.crl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.X509CRL;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import org.bouncycastle.x509.X509V2CRLGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;

/** Reason text, distribution points, the local CRL lookup and PEM reading. */
class CrlHelpersTest {
  static File home;
  static TestCerts ca;

  @BeforeAll
  static void setUp() throws Exception {
    home = Files.createTempDirectory("crlhome").toFile();
    System.setProperty("user.home", home.getPath());
    ca = TestCerts.ca("CN=Helper CA,O=Test");
  }

  /** A CRL of ca revoking serial 4 without a reason code, next update given in ms from now. */
  static X509CRL crlWithoutReason(long nextUpdate) throws Exception {
    X509V2CRLGenerator g = new X509V2CRLGenerator();
    g.setIssuerDN(ca.cert.getSubjectX500Principal());
    g.setThisUpdate(new Date(System.currentTimeMillis() - 2 * 86400000L));
    g.setNextUpdate(new Date(System.currentTimeMillis() + nextUpdate));
    g.setSignatureAlgorithm("SHA1withRSA");
    g.addCRLEntry(BigInteger.valueOf(4), new Date(System.currentTimeMillis() - 3 * 86400000L), 0);
    return g.generate(ca.keys.getPrivate(), "BC");
  }

  @Test
  void reasonTextOfRevokedEntry() throws Exception {
    X509CRL crl = ca.crl(3);
    assertEquals("Key compromise", new CrlReasonReader().getReasonTextFromEntry(crl.getRevokedCertificate(BigInteger.valueOf(3))));
    assertEquals("Key compromise", new CrlReasonResolver().getReasonDescription(crl.getRevokedCertificate(BigInteger.valueOf(3))));
    assertEquals("Unrecognized reason", new CrlReasonReader().getReasonText(7));
    assertThrows(NoCRLReasonPresentException.class,
        () -> new CrlReasonReader().getReasonCode(crlWithoutReason(86400000L).getRevokedCertificate(BigInteger.valueOf(4))));
  }

  @Test
  void distributionPointsOfCertificate() throws Exception {
    String url = "http://127.0.0.1/ca.crl";
    byte[] withPoint = ca.issue("CN=A", 5, 128, url).cert.getEncoded();
    byte[] withoutPoint = ca.issue("CN=B", 6, 128, null).cert.getEncoded();
    assertArrayEquals(new String[] {url}, new CrlDistPointsReader().getDistributionPointUrls(withPoint));
    assertArrayEquals(new String[] {" "}, new CrlDistPointsReader().getDistributionPointUrls(withoutPoint));
    assertArrayEquals(new String[] {url}, new CrlDistPointExtractor().extractDistributionPoints(withPoint));
    assertArrayEquals(new String[] {" "}, new CrlDistPointExtractor().extractDistributionPoints(withoutPoint));
  }

  @Test
  void localLookupValidOnlyBeforeNextUpdate() throws Exception {
    String dn = ca.cert.getSubjectX500Principal().toString();
    assertFalse(new CRLChecker().isLocalCrlValid(dn));
    assertFalse(new LocalCrlStore().hasValidLocalCrl(dn));

    File crlFile = TestCerts.write(new File(home, "lannenor/crl/local.crl"), crlWithoutReason(86400000L).getEncoded());
    Properties index = new Properties();
    index.setProperty(dn, crlFile.getPath());
    try (FileOutputStream out = new FileOutputStream(new File(home, "lannenor/properties/crlonlocal.properties"))) { index.store(out, null); }
    CRLChecker checker = new CRLChecker();
    assertTrue(checker.isLocalCrlValid(dn));
    assertEquals(crlFile.getPath(), checker.getCrlPath());
    LocalCrlStore store = new LocalCrlStore();
    assertTrue(store.hasValidLocalCrl(dn));
    assertEquals(crlFile.getPath(), store.getCrlPath());

    TestCerts.write(crlFile, crlWithoutReason(-86400000L).getEncoded());
    assertFalse(new CRLChecker().isLocalCrlValid(dn));
    assertFalse(new LocalCrlStore().hasValidLocalCrl(dn));
  }

  @Test
  void pemCrlReadBackAsDer() throws Exception {
    byte[] der = ca.crl(3).getEncoded();
    String pem = "-----BEGIN X509 CRL-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END X509 CRL-----\n";
    PemCrlReader reader = new PemCrlReader();
    assertTrue(reader.detectPemLine(new BufferedReader(new StringReader(pem))));
    assertTrue(reader.isCrl());
    assertArrayEquals(der, reader.extractPemBody(pem.getBytes()));

    PemCrlReader certReader = new PemCrlReader();
    assertTrue(certReader.detectPemLine(new BufferedReader(new StringReader("-----BEGIN CERTIFICATE-----\n"))));
    assertFalse(certReader.isCrl());
    assertTrue(certReader.isCertificate());
  }
}
