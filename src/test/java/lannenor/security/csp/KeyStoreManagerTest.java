package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** KeyStoreManager over the user's JKS key store (user.home/.keyStore, read by provider SUN). */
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
  void anIssuerFromTheGivenListMustHaveSignedTheCertificate() throws Exception {
    // "inter" is issued by the store's CA but is not in the store; "fake" bears the same name with another key.
    CspFixtures.keyPair(home, "chain.jks", "JKS", "inter", "CN=Test Inter", "chainpw", "-ext", "bc:c");
    CspFixtures.keyPair(home, "chain.jks", "JKS", "fake", "CN=Test Inter", "chainpw", "-ext", "bc:c");
    CspFixtures.keyPair(home, "chain.jks", "JKS", "signer", "CN=Signer", "chainpw");
    CspFixtures.keyPair(home, "chain.jks", "JKS", "forged", "CN=Forged", "chainpw");
    Certificate inter = gencert(".keyStore", "storepw", "ca", "inter");
    Certificate signer = gencert("chain.jks", "chainpw", "inter", "signer");
    Certificate forged = gencert("chain.jks", "chainpw", "fake", "forged");

    KeyStoreManager m = manager("storepw");
    assertTrue(m.isSignerCertTrusted(signer, new Certificate[] {inter}, false));
    assertFalse(m.isSignerCertTrusted(forged, new Certificate[] {inter}, false));
  }

  /** keytool: the issuer's key (in issuerStore) certifies the subject's key of chain.jks. */
  static Certificate gencert(String issuerStore, String issuerPassword, String issuer, String subject) throws Exception {
    CspFixtures.run(home, "keytool", "-certreq", "-alias", subject, "-keystore", "chain.jks", "-storepass", "chainpw",
        "-file", subject + ".csr");
    CspFixtures.run(home, "keytool", "-gencert", "-alias", issuer, "-keystore", issuerStore, "-storepass", issuerPassword,
        "-infile", subject + ".csr", "-outfile", subject + ".cer");
    try (FileInputStream in = new FileInputStream(new File(home, subject + ".cer"))) {
      return CertificateFactory.getInstance("X.509").generateCertificate(in);
    }
  }

  @Test
  void aWrongPasswordLeavesTheStoreUnloaded() {
    assertThrows(KeyStoreException.class, () -> manager("wrong").getPrivateKeyAliases());
  }
}
