package lannenor.application.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import lannenor.FileUtil;
import lannenor.security.core.Encryptor;
import lannenor.security.core.Pkcs7Decryptor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.TestCerts;
import testutil.UserKeyStore;

/**
 * MultEncr and MultDecr (002 and 003) refuse without a licence; behind the check, a file
 * encrypted to a recipient's certificate file by the Encryptor they extend decrypts, through the
 * Pkcs7Decryptor they extend, with the recipient's key to the same bytes.
 */
class EnvelopeToolsTest {
  static File home;

  @BeforeAll
  static void setUp() throws Exception {
    Security.getProviders();
    home = Files.createTempDirectory("home").toFile();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.home", Files.createTempDirectory("jhome").toString());
  }

  @Test
  void bothCopiesOfTheToolsRefuseWithoutALicence() {
    for (org.junit.jupiter.api.function.Executable tool : new org.junit.jupiter.api.function.Executable[] {
        () -> new MultEncr(true, 0), () -> new lannenor.application.encryption.MultEncr(true, 0),
        () -> new MultDecr(0), () -> new lannenor.application.encryption.MultDecr(0)}) {
      Exception e = assertThrows(NullPointerException.class, tool);
      assertTrue(e.getMessage().contains("licenseInstaller"), e.getMessage());
    }
  }

  @Test
  void behindTheCheckAFileEncryptedToACertificateFileDecryptsWithItsKey() throws Exception {
    TestCerts ca = TestCerts.ca("CN=Envelope CA");
    TestCerts dora = ca.issue("CN=Dora", 31, -1, null);
    File certFile = TestCerts.write(new File(home, "dora.cer"), ("-----BEGIN CERTIFICATE-----\n"
        + Base64.getMimeEncoder().encodeToString(dora.cert.getEncoded()) + "\n-----END CERTIFICATE-----\n").getBytes());
    File plain = TestCerts.write(new File(home, "report.txt"), "Q3 numbers: up 4%".getBytes());
    File sealed = new File(home, "report.p7m");
    File opened = new File(home, "report.out");

    // new MultEncr(true, n) then addRecipientFile: a PEM file (first byte '-') read as a certificate
    Encryptor encryptor = new Encryptor();
    encryptor.init(true, false);
    Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
        new java.io.ByteArrayInputStream(FileUtil.readFile(certFile.getPath())));
    encryptor.setRecipients(new Certificate[] {cert});
    encryptor.setInputFile(plain.getPath());
    encryptor.encrypt();
    encryptor.writeEncryptedDataInFile(sealed.getPath());
    assertFalse(new String(Files.readAllBytes(sealed.toPath()), "ISO-8859-1").contains("Q3 numbers"));

    // new MultDecr(file, n): the key is found in the user's key store, silently
    new File(home, "lannenor/properties").mkdirs();
    Files.writeString(new File(home, "lannenor/properties/tellus.servercfg").toPath(),
        "tellus.server.decryption.silent=1\ntellus.server.decryption.JKS.password=pw\n");
    UserKeyStore.file = dora.p12(new File(home, "dora.p12"), "pw", ca.cert);
    UserKeyStore.install();
    new Pkcs7Decryptor(sealed.getPath()).loadFile(opened.getPath());
    assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(opened.toPath()));
  }
}
