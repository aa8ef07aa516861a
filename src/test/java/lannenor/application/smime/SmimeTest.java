package lannenor.application.smime;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.Certificate;

import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.Encryptor;
import lannenor.security.core.Pkcs7Decryptor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.MainRunner;
import testutil.TestCerts;
import testutil.UserKeyStore;

/**
 * Smime.main(recipientCert) ends in the licence refusal of the verifier that every Smime
 * makes. Behind the check, a message encrypted as encryptMime hands it on (Encryptor for the
 * listed certificates, Base64 body) decrypts as decryptMime hands it on (Pkcs7Decryptor over the
 * decoded body) with the recipient's key.
 */
class SmimeTest {
  static File home;

  @BeforeAll
  static void setUp() throws Exception {
    Security.getProviders();
    home = Files.createTempDirectory("home").toFile();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.home", Files.createTempDirectory("jhome").toString());
  }

  @Test
  void mainEndsInTheLicenceRefusal() throws Exception {
    TestCerts ca = TestCerts.ca("CN=Mail CA");
    File cert = TestCerts.write(new File(home, "erin.cer"), ca.issue("CN=Erin,EMAILADDRESS=erin@example.org", 5, -1, null).cert.getEncoded());
    MainRunner.Result r = MainRunner.run(home, home, "lannenor.application.smime.Smime", cert.getPath());
    assertEquals(0, r.exit);
    assertTrue(r.output.startsWith("Exception: Cannot invoke \"lannenor.licensing.LicenseInstaller.isLicenseValid"), r.output);
  }

  @Test
  void behindTheCheckAnEncryptedMessageDecryptsForItsRecipient() throws Exception {
    TestCerts ca = TestCerts.ca("CN=Mail CA");
    TestCerts erin = ca.issue("CN=Erin,EMAILADDRESS=erin@example.org", 6, -1, null);
    File message = TestCerts.write(new File(home, "message.txt"), "Subject: hello\r\n\r\nSee you at 10.\r\n".getBytes());
    Base64 codec = new Base64();

    Encryptor encryptor = new Encryptor(true); // encryptMime(in, out, isDer = true)
    encryptor.setInputFile(message.getPath());
    encryptor.setRecipients(new Certificate[] {erin.cert});
    encryptor.encrypt();
    String body = codec.encodeBytes(encryptor.getEncryptedData());
    String[] lines = body.split("\r\n");
    assertTrue(lines.length > 1); // RFC 2045: lines of at most 76 characters, as other mail software reads them
    for (String line : lines) assertTrue(line.length() <= 76, line);

    new File(home, "lannenor/properties").mkdirs();
    Files.writeString(new File(home, "lannenor/properties/tellus.servercfg").toPath(),
        "tellus.server.decryption.silent=1\ntellus.server.decryption.JKS.password=pw\n");
    UserKeyStore.file = erin.p12(new File(home, "erin.p12"), "pw", ca.cert);
    UserKeyStore.install();
    File out = new File(home, "message.out");
    new Pkcs7Decryptor(codec.decode(body)).loadFile(out.getPath()); // decryptMessage
    assertArrayEquals(Files.readAllBytes(message.toPath()), Files.readAllBytes(out.toPath()));
  }
}
