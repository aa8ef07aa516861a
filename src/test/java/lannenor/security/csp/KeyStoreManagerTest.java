package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** K2: KeyStoreManager over the user's JKS key store (user.home/.keyStore, read by provider SUN). */
class KeyStoreManagerTest {
  static File home;

  @BeforeAll
  static void makeStore() throws Exception {
    home = CspFixtures.homes("ksm");
    CspFixtures.keyPair(home, ".keyStore", "JKS", "ca", "CN=Test CA", "storepw", "-ext", "bc:c");
    CspFixtures.keyPair(home, ".keyStore", "JKS", "user", "CN=Test User,O=Example", "storepw");
    CspFixtures.issue(home, ".keyStore", "storepw", "ca", "user");
  }

  static KeyStoreManager manager(String password) {
    KeyStoreManager m = new KeyStoreManager();
    m.setKeyStoreConfig(new WatermarkedBlock("SUN", new CredentialInfo[] {new CredentialInfo("JKS", "JKS", password)}));
    return m;
  }

  @Test
  void listsAliasesAndReturnsCertificateKeyAndChain() throws Exception {
    assertTrue(Arrays.asList(KeyStoreManager.getKeyStoreTypes("SUN")).contains("JKS"));
    KeyStoreManager m = manager("storepw");
    String[] aliases = m.getPrivateKeyAliases();
    Arrays.sort(aliases);
    assertArrayEquals(new String[] {"ca", "user"}, aliases);

    X509Certificate cert = (X509Certificate) m.getCertificateFromAlias("user");
    assertEquals("CN=Test User, O=Example", cert.getSubjectX500Principal().getName().replace(",", ", "));
    RSAPrivateCrtKey key = (RSAPrivateCrtKey) m.getPrivateKeyFromAlias("user");
    assertEquals(((RSAPublicKey) cert.getPublicKey()).getModulus(), key.getModulus());
    assertEquals("JKS", m.getKeyStoreNameForAlias("user"));
    assertEquals("Test User", m.getCommonName("user"));
    assertEquals("user", m.getAliasFromCertificate(cert));

    Certificate[] chain = m.getCertificateChainForAlias("user");
    assertEquals(2, chain.length);
    assertEquals(cert, chain[0]);
    assertEquals(m.getCertificateFromAlias("ca"), chain[1]);
    assertTrue(m.isSignerCertTrusted(cert, null, false));
    assertEquals(2, m.getSignerChain().length);
  }

  @Test
  void aWrongPasswordLeavesTheStoreUnloaded() {
    assertThrows(KeyStoreException.class, () -> manager("wrong").getPrivateKeyAliases());
  }
}
