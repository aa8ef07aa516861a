package lannenor.security.csp.tellusCsp.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

import lannenor.security.csp.CspFixtures;

/** CertificateKeyUsage reads the KeyUsage bits of a certificate made with keytool -ext KeyUsage. */
class CertificateKeyUsageTest {

  static File certificate(File dir, String name, String usage) throws Exception {
    CspFixtures.keyPair(dir, name + ".p12", "PKCS12", name, "CN=" + name, "usage-pw", "-ext", "KeyUsage=" + usage);
    CspFixtures.run(dir, "keytool", "-exportcert", "-alias", name, "-keystore", name + ".p12", "-storepass", "usage-pw",
        "-file", name + ".cer");
    return new File(dir, name + ".cer");
  }

  static String main(File cert) {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      CertificateKeyUsage.main(new String[] {cert.getPath()});
    } finally {
      System.setOut(out);
    }
    return buf.toString().replace("\r", "");
  }

  @Test
  void mainPrintsTheKeyUsageBits() throws Exception {
    File dir = CspFixtures.homes("usage");
    assertEquals("1\n2\n", main(certificate(dir, "both", "digitalSignature,keyEncipherment")));
    File signOnly = certificate(dir, "sign", "digitalSignature");
    assertEquals("1\n1\n", main(signOnly));

    X509Certificate cert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
        .generateCertificate(new java.io.FileInputStream(signOnly));
    assertTrue(new CertificateKeyUsage(cert).hasKeyUsage(CertificateKeyUsage.DIGITAL_SIGNATURE));
    assertFalse(new CertificateKeyUsage(cert).hasKeyUsage(CertificateKeyUsage.KEY_ENCIPHERMENT));
  }
}
