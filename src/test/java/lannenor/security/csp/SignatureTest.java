package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/** The signature SPIs that TellusProvider registers. */
class SignatureTest {
  static KeyPair pair;
  static final byte[] DATA = "the data that is signed".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    CspFixtures.homes("signature");
    CspFixtures.authorise();
    Security.addProvider(new TellusProvider());
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    pair = g.generateKeyPair();
  }

  static byte[] sign(java.security.PrivateKey key) throws Exception {
    Signature s = Signature.getInstance("TellusSHA1withRSA", "Tellus");
    s.initSign(key);
    s.update(DATA);
    return s.sign();
  }

  static boolean verify(String algorithm, String provider, byte[] data, byte[] sig) throws Exception {
    Signature s = Signature.getInstance(algorithm, provider);
    s.initVerify(pair.getPublic());
    s.update(data);
    return s.verify(sig);
  }

  @Test
  void tellusSignatureSignsSha1WithRsaAndVerifies() throws Exception {
    byte[] sig = sign(pair.getPrivate());
    assertTrue(verify("TellusSHA1withRSA", "Tellus", DATA, sig));
    assertTrue(verify("SHA1withRSA", "SunRsaSign", DATA, sig));
    // A software key held in the Tellus key wrapper takes the same JCA path.
    assertArrayEquals(sig, sign(new WatermarkedPrivateKey(pair.getPrivate())));
  }

  @Test
  void theVerifyOnlySha1WithRsaChecksTheDigestInfo() throws Exception {
    byte[] sig = sign(pair.getPrivate());
    assertTrue(verify("SHA1withRSA", "Tellus", DATA, sig));
    assertFalse(verify("SHA1withRSA", "Tellus", "other data".getBytes(), sig));
    // A signature of the wrong length leaves no data behind for the next verification.
    Signature s = Signature.getInstance("SHA1withRSA", "Tellus");
    s.initVerify(pair.getPublic());
    s.update(DATA);
    assertFalse(s.verify(new byte[1]));
    s.update(DATA);
    assertTrue(s.verify(sig));
  }
}
