package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.Signature;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.WatermarkedBlock;
import testutil.TestCerts;

/** SignatureVerifier2 checks a raw signature and decides trust for self-signed and chained certificates. */
class SignatureVerifier2Test {
  static TestCerts ca, alice, stranger;
  static WatermarkedBlock[] stores;

  @BeforeAll
  static void setUp() throws Exception {
    File home = CoreFixtures.home();
    CoreFixtures.authorize();
    ca = TestCerts.ca("CN=Trusted CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 31, -1, null);
    stranger = TestCerts.ca("CN=Other CA,O=Test").issue("CN=Mallory,O=Test", 32, -1, null);
    // The SUN JKS store that KeyStoreManager opens: user.home/.keyStore, holding the CA as a trusted entry.
    KeyStore jks = KeyStore.getInstance("JKS");
    jks.load(null, null);
    jks.setCertificateEntry("ca", ca.cert);
    try (FileOutputStream out = new FileOutputStream(new File(home, ".keyStore"))) {
      jks.store(out, "storepw".toCharArray());
    }
    stores = new WatermarkedBlock[] {
        new WatermarkedBlock("SUN", new CredentialInfo[] {new CredentialInfo("JKS", "user", "storepw")})};
  }

  @Test
  void rawSignatureVerifies() throws Exception {
    Signature s = Signature.getInstance("SHA1withRSA");
    s.initSign(alice.keys.getPrivate());
    s.update("order 7".getBytes());
    byte[] sig = s.sign();
    SignatureVerifier2 v = new SignatureVerifier2("SHA1withRSA", alice.cert);
    v.updateData(new ByteArrayInputStream("order 7".getBytes()));
    v.setSignature(sig);
    assertTrue(v.verify());
    SignatureVerifier2 w = new SignatureVerifier2("SHA1withRSA", alice.cert);
    w.updateData(new ByteArrayInputStream("order 8".getBytes()));
    w.setSignature(sig);
    assertFalse(w.verify());
    SignatureVerifier2 n = new SignatureVerifier2();
    n.setCertificate(alice.cert.getEncoded());
    n.updateData(new ByteArrayInputStream("order 7".getBytes()));
    n.setSignature(sig);
    assertTrue(n.verify());
  }

  @Test
  void selfSignedIsTrustedThroughTheStoreOnly() throws Exception {
    SignatureVerifier2 v = new SignatureVerifier2();
    v.setCspInfos(stores);
    assertTrue(v.isSignerCertTrusted2(CoreFixtures.jdk(ca.cert), null, null, null, null));
    assertTrue(v.isSelfSigned());
    assertTrue(v.isSignerCertTrusted2(CoreFixtures.jdk(alice.cert), null, null, null, null));
    assertFalse(v.isSelfSigned());
    assertFalse(v.isSignerCertTrusted2(CoreFixtures.jdk(TestCerts.ca("CN=Other CA,O=Test").cert), null, null, null, null));
  }

  @Test
  void chainedIsTrustedThroughTheStoreOnly() throws Exception {
    SignatureVerifier2 v = new SignatureVerifier2();
    v.setCspInfos(stores);
    assertTrue(v.isSignerCertTrusted2(CoreFixtures.jdk(alice.cert), null, null, null, null));
    assertFalse(v.isSelfSigned());
    assertArrayEquals(new java.security.cert.Certificate[] {alice.cert, ca.cert}, v.getCertChain());

    SignatureVerifier2 w = new SignatureVerifier2();
    w.setCspInfos(stores);
    assertFalse(w.isSignerCertTrusted2(CoreFixtures.jdk(stranger.cert), null, null, null, null));
    assertFalse(w.isTrusted());
  }
}
