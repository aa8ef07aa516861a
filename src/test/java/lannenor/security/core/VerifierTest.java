package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;

/** The 002 Verifier (Pkcs7Verifier) and the 003 SignatureVerifier (pkcs7.C) check SignedData. */
class VerifierTest {
  static TestCerts ca, alice;
  static final byte[] DATA = "Quarterly report".getBytes();
  static byte[] attached, detached;

  @BeforeAll
  static void setUp() throws Exception {
    CoreFixtures.home();
    CoreFixtures.authorize();
    ca = TestCerts.ca("CN=Verify CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 21, -1, null);
    attached = CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, true);
    detached = CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, false);
  }

  @Test
  void verifierReadsSignerChainTimeAndAttributes() throws Exception {
    Verifier v = new Verifier("SHA1withRSA");
    v.setSignature(attached);
    assertTrue(v.verify());
    assertEquals(alice.cert, v.getCertificate());
    assertEquals(alice.cert, v.getCertificateChain()[0]);
    assertTrue(Math.abs(v.getSigningTime().getTime() - System.currentTimeMillis()) < 120000);
    assertTrue(v.isValidAt(new Date(), 120000));
    assertEquals("approved", v.getSignerName());
    assertEquals("Pune", v.getSubjectName());
  }

  @Test
  void signatureVerifierChecksDetachedData() throws Exception {
    SignatureVerifier v = new SignatureVerifier("SHA1withRSA");
    v.setSignature(detached);
    v.updateData(new ByteArrayInputStream(DATA));
    assertTrue(v.verify());
    assertEquals(alice.cert, v.getSigningCertificate());
    assertEquals("CN=Alice, O=Test", v.getSignerName());
    assertEquals("SHA", v.getAlgorithm());

    SignatureVerifier other = new SignatureVerifier("SHA1withRSA");
    other.setSignature(detached);
    other.updateData(new ByteArrayInputStream("Quarterly rep0rt".getBytes()));
    assertFalse(other.verify());
  }

  @Test
  void signatureMadeElsewhereVerifies() throws Exception {
    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
    gen.addSigner(alice.keys.getPrivate(), alice.cert, CMSSignedDataGenerator.DIGEST_SHA1);
    gen.addCertificatesAndCRLs(CertStore.getInstance("Collection",
        new CollectionCertStoreParameters(Arrays.asList(alice.cert)), "BC"));
    Verifier v = new Verifier("SHA1withRSA");
    v.setSignature(gen.generate(new CMSProcessableByteArray(DATA), true, "BC").getEncoded());
    assertTrue(v.verify());
    assertEquals(alice.cert, v.getCertificate());
  }

  @Test
  void tamperedByteOrEmptySignatureFails() throws Exception {
    byte[] tampered = attached.clone();
    int at = indexOf(tampered, DATA);
    tampered[at + 3] ^= 1;
    Verifier v = new Verifier("SHA1withRSA");
    v.setSignature(tampered);
    assertFalse(v.verify());
    assertThrows(InvalidParameterException.class, () -> v.setSignature(new byte[0]));
  }

  static int indexOf(byte[] in, byte[] part) {
    for (int i = 0; i <= in.length - part.length; i++) {
      if (Arrays.equals(Arrays.copyOfRange(in, i, i + part.length), part)) return i;
    }
    throw new AssertionError("content not found");
  }
}
