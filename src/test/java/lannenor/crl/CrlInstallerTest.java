package lannenor.crl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.MainRunner;
import testutil.TestCerts;

/** Installing a CRL by hand (CrlInstaller.install and its main). */
class CrlInstallerTest {
  static File home;
  static TestCerts ca;

  @BeforeAll
  static void setUp() throws Exception {
    home = Files.createTempDirectory("crlhome").toFile();
    System.setProperty("user.home", home.getPath());
    ca = TestCerts.ca("CN=Install CA,O=Test");
  }

  static Properties index(File userHome) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(new File(userHome, "lannenor/properties/crlonlocal.properties"))) { p.load(in); }
    return p;
  }

  @Test
  void installsPemCrlSignedByIssuerAndIndexesIt() throws Exception {
    File dir = Files.createTempDirectory("crlin").toFile();
    byte[] der = ca.crl(5).getEncoded();
    String pem = "-----BEGIN X509 CRL-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END X509 CRL-----\n";
    File crl = TestCerts.write(new File(dir, "ca.crl"), pem.getBytes());
    File cer = TestCerts.write(new File(dir, "ca.cer"), ca.cert.getEncoded());

    new CrlInstaller().install(crl.getPath(), cer.getPath());

    String stored = index(home).getProperty(ca.cert.getSubjectX500Principal().toString());
    assertNotNull(stored);
    assertArrayEquals(der, Files.readAllBytes(new File(stored).toPath()));
    assertTrue(new CRLChecker().isLocalCrlValid(ca.cert.getSubjectX500Principal().toString()));
  }

  @Test
  void refusesCrlOfAnotherIssuerAndUnreadableIssuerCert() throws Exception {
    File dir = Files.createTempDirectory("crlin").toFile();
    TestCerts other = TestCerts.ca("CN=Other CA,O=Test");
    File crl = TestCerts.write(new File(dir, "other.crl"), other.crl(1).getEncoded());
    File cer = TestCerts.write(new File(dir, "ca.cer"), ca.cert.getEncoded());
    NotAValidCRLException e = assertThrows(NotAValidCRLException.class, () -> new CrlInstaller().install(crl.getPath(), cer.getPath()));
    assertEquals("The CRL is not signed by the issuer certificate", e.getMessage());
    assertThrows(InvalidIssuerCertException.class, () -> new CrlInstaller().install(crl.getPath(), new File(dir, "none.cer").getPath()));
  }

  @Test
  void refusesAnEmptyFileAndAPemCrlWithoutItsEndLine() throws Exception {
    File dir = Files.createTempDirectory("crlin").toFile();
    File cer = TestCerts.write(new File(dir, "ca.cer"), ca.cert.getEncoded());
    File empty = TestCerts.write(new File(dir, "empty.crl"), new byte[0]);
    String pem = "-----BEGIN X509 CRL-----\n" + Base64.getMimeEncoder().encodeToString(ca.crl(6).getEncoded()) + "\n";
    File unfinished = TestCerts.write(new File(dir, "unfinished.crl"), pem.getBytes());
    assertThrows(NotAValidCRLException.class, () -> new CrlInstaller().install(empty.getPath(), cer.getPath()));
    assertThrows(NotAValidCRLException.class, () -> new CrlInstaller().install(unfinished.getPath(), cer.getPath()));
  }

  @Test
  void mainInstallsItsFixedFiles() throws Exception {
    File work = Files.createTempDirectory("crlwork").toFile();
    File userHome = Files.createTempDirectory("crlhome").toFile();
    TestCerts nicca = TestCerts.ca("CN=NICCA,O=Test");
    TestCerts.write(new File(work, "C:\\temp\\nicca_revocation_list.crl"), nicca.crl(9).getEncoded());
    TestCerts.write(new File(work, "C:\\temp\\NICCA.cer"), nicca.cert.getEncoded());

    MainRunner.Result r = MainRunner.run(work, userHome, "lannenor.crl.CrlInstaller");

    assertEquals(0, r.exit, r.output);
    assertNotNull(index(userHome).getProperty(nicca.cert.getSubjectX500Principal().toString()), r.output);
  }

  /** Starts the install dialog as its main does and closes it with the window's close button. */
  public static class CloseTheDialog {
    public static void main(String[] args) throws Exception {
      InstallCRLUI.main(args);
      testutil.Dialogs.close(testutil.Dialogs.window("CRL Installation"));
      Thread.sleep(10000);
      System.exit(3); // still running
    }
  }

  @Test
  void closingTheDialogWindowEndsTheProgram() throws Exception {
    File work = Files.createTempDirectory("crlwork").toFile();
    MainRunner.Result r = MainRunner.run(work, work, CloseTheDialog.class.getName());
    assertEquals(0, r.exit, r.output);
  }
}
