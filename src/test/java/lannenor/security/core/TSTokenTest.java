package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.core.pkcs7.G;
import lannenor.security.core.pkcs7.PKCS7Signer;
import lannenor.security.core.timestamp.TSTDataIntegrityFailedException;
import lannenor.security.core.timestamp.TSToken;
import testutil.TestCerts;

/** TSToken verifies a token of the stand-in authority; the verifiers reject a token over other data. */
class TSTokenTest {
  static CoreFixtures.Authority authority;
  static TestCerts ca, alice;
  static final byte[] DATA = "minutes of the board".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    authority = new CoreFixtures.Authority(CoreFixtures.home());
    CoreFixtures.authorize();
    ca = TestCerts.ca("CN=Stamp CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 51, -1, null);
  }

  @AfterAll
  static void stop() {
    authority.server.stop(0);
  }

  @Test
  void tokenVerifiesAndGivesTimeHashAndCertificate() throws Exception {
    byte[] bytes = authority.token(DATA);
    TSToken token = new TSToken(bytes);
    token.verifyToken();
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), token.getHash());
    assertEquals(authority.cert, token.getSignerCertificate());
    assertEquals(BigInteger.TEN, token.getNonce());
    assertTrue(Math.abs(token.getTime().getTime() - System.currentTimeMillis()) < 120000);
    assertArrayEquals(bytes, token.getBinToken());

    byte[] tampered = bytes.clone();
    tampered[tampered.length - 1] ^= 1;
    assertThrows(TSTDataIntegrityFailedException.class, () -> new TSToken(tampered).verifyToken());
  }

  /** A SignedData whose signed attributes carry the token, as the Signer builds it when stamping before signing. */
  static byte[] signWithToken(byte[] token) throws Exception {
    TSToken parsed = new TSToken(token);
    parsed.verifyToken();
    PKCS7Signer cms = new PKCS7Signer();
    cms.setSigningCredentials(CoreFixtures.credential(alice, ca), 1);
    cms.setSigningAlgorithm("SHA1withRSA");
    cms.setDetached(true);
    cms.setContent(DATA);
    cms.setSignedAttributes(cms.buildSignedAttributes(
        new String[] {"1.2.840.113549.1.9.5", Long.toString(parsed.getTime().getTime())},
        null, new String[] {"1.3.6.1.4.1.4448.0.3.13", "1"}, null, null, token));
    cms.sign();
    cms.updateContent();
    return cms.getDerSignature(null);
  }

  @Test
  void verifiersAcceptATokenOverTheDataOnly() throws Exception {
    byte[] good = signWithToken(authority.token(DATA));
    Verifier v = new Verifier("SHA1withRSA");
    v.setSignature(good);
    assertTrue(v.verify());
    assertNotNull(v.getSigningTime());
    assertEquals(authority.cert, v.getTimestampToken().getSignerCertificate());
    SignatureVerifier w = new SignatureVerifier("SHA1withRSA");
    w.setSignature(good);
    assertTrue(w.verify());
    assertNotNull(w.getSigningTime());
    assertEquals(authority.cert, w.getX509Certificate());

    byte[] bad = signWithToken(authority.token("other minutes".getBytes()));
    Verifier x = new Verifier("SHA1withRSA");
    x.setSignature(bad);
    assertTrue(x.verify());
    assertThrows(G.class, x::getSigningTime);
    SignatureVerifier y = new SignatureVerifier("SHA1withRSA");
    y.setSignature(bad);
    assertTrue(y.verify());
    assertThrows(G.class, y::getSigningTime);
  }
}
