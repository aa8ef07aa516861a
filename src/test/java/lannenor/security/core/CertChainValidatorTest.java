package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.cert.Certificate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;

/** CertChainValidator reports valid, revoked and unknown from a CRL file that tellus.validation names. */
class CertChainValidatorTest {
  static File home;
  static TestCerts ca, stranger;

  @BeforeAll
  static void setUp() throws Exception {
    home = CoreFixtures.home();
    ca = TestCerts.ca("CN=Chain CA,O=Test");
    stranger = TestCerts.ca("CN=Stranger CA,O=Test");
    File crl = TestCerts.write(new File(home, "chain.crl"), ca.crl(72).getEncoded());
    CoreFixtures.properties(home, "tellus.validation", "tellus.validation.count=1\n"
        + "tellus.issuerdn.1=" + CoreFixtures.jdk(ca.cert).getSubjectDN() + "\n"
        + "tellus.crlfilepath.1=" + crl.getPath().replace("\\", "\\\\") + "\n");
  }

  static int validate(CrlStatus status, TestCerts issuer, long serial) throws Exception {
    Certificate[] chain = {CoreFixtures.jdk(issuer.issue("CN=Holder,O=Test", serial, -1, null).cert),
        CoreFixtures.jdk(issuer.cert)};
    return new CertChainValidator().validateCertChain(chain, status);
  }

  @Test
  void validRevokedAndUnknown() throws Exception {
    CrlStatus status = new CrlStatus();
    assertEquals(0, validate(status, ca, 71));
    assertEquals(0, status.reasons[0]);

    assertEquals(1, validate(status, ca, 72));
    assertEquals(1, status.reasons[0]);
    assertEquals(72, status.revokedEntries[0].getSerialNumber().intValue());

    assertEquals(2, validate(status, stranger, 73));
    assertEquals(2, status.reasons[0]);
  }

  @Test
  void chainWithoutTheIssuerIsRefused() {
    assertThrows(IssuerCertNotFoundException.class, () -> new CertChainValidator().validateCertChain(
        new Certificate[] {CoreFixtures.jdk(ca.issue("CN=Holder,O=Test", 74, -1, null).cert)}, new CrlStatus()));
  }
}
