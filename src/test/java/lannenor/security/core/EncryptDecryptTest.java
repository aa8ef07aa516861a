package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import testutil.TestCerts;

/**
 * C4/C5: Encryptor (EncryptPKCS7) envelopes data for two recipients; the built Pkcs7Decryptor
 * (DecryptPKCS7) finds each recipient's key in the installed "JKS" provider and decrypts; a key
 * that is no recipient's is refused.
 */
class EncryptDecryptTest {
  static TestCerts ca, alice, bob, carol;
  static File aliceStore, bobStore, carolStore;
  static final byte[] DATA = "The merger closes on Friday at noon, keep it quiet.".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    File home = CoreFixtures.home();
    CoreFixtures.authorize();
    CoreFixtures.properties(home, "tellus.servercfg",
        "tellus.server.decryption.silent=1\ntellus.server.decryption.JKS.password=pw\n");
    ca = TestCerts.ca("CN=Envelope CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 41, -1, null);
    bob = ca.issue("CN=Bob,O=Test", 42, -1, null);
    carol = ca.issue("CN=Carol,O=Test", 43, -1, null);
    aliceStore = alice.p12(new File(home, "alice.p12"), "pw", ca.cert);
    bobStore = bob.p12(new File(home, "bob.p12"), "pw", ca.cert);
    carolStore = carol.p12(new File(home, "carol.p12"), "pw", ca.cert);
    Security.addProvider(new UserKeyStoreProvider());
  }

  @ParameterizedTest
  @CsvSource({"DES/CBC/PKCS5Padding, -1", "TripleDES, -1", "AES/CBC/PKCS5Padding, 128"})
  void eachRecipientDecryptsOthersAreRefused(String algorithm, int keyLength) throws Exception {
    Encryptor encryptor = new Encryptor(true);
    encryptor.setInputData(DATA);
    encryptor.setAlgorithm(algorithm);
    if (keyLength > 0) encryptor.setKeyLength(keyLength);
    encryptor.setRecipients(new Certificate[] {alice.cert, bob.cert});
    encryptor.encrypt();
    byte[] enveloped = encryptor.getEncryptedData();

    UserKeyStore.file = aliceStore;
    assertArrayEquals(DATA, new Pkcs7Decryptor(enveloped).getKeyData());
    UserKeyStore.file = bobStore;
    Pkcs7Decryptor forBob = new Pkcs7Decryptor(enveloped);
    forBob.wipe();
    assertArrayEquals(DATA, forBob.getKeyData());
    assertEquals(algorithm.startsWith("TripleDES") ? "DESede" : algorithm.substring(0, algorithm.indexOf('/')),
        forBob.getAlias());
    UserKeyStore.file = carolStore;
    assertThrows(DecryptException.class, () -> new Pkcs7Decryptor(enveloped).wipe());
  }

  /** A JCA provider of the user's, named "JKS" as the decryptor looks for it. */
  public static class UserKeyStoreProvider extends Provider {
    UserKeyStoreProvider() {
      super("JKS", 1.0, "the user's key store for the decryption tests");
      put("KeyStore.JKS", UserKeyStore.class.getName());
    }
  }

  /** Serves the PKCS#12 file named by {@link #file}, whatever stream the caller hands to load. */
  public static class UserKeyStore extends KeyStoreSpi {
    static File file;
    private KeyStore ks;

    public UserKeyStore() {}

    @Override public void engineLoad(InputStream ignored, char[] password) throws IOException {
      try (InputStream in = new FileInputStream(file)) {
        ks = KeyStore.getInstance("PKCS12");
        ks.load(in, password);
      } catch (Exception e) {
        throw new IOException(e);
      }
    }
    @Override public Key engineGetKey(String a, char[] p) { return call(() -> ks.getKey(a, p)); }
    @Override public Certificate[] engineGetCertificateChain(String a) { return call(() -> ks.getCertificateChain(a)); }
    @Override public Certificate engineGetCertificate(String a) { return call(() -> ks.getCertificate(a)); }
    @Override public Date engineGetCreationDate(String a) { return call(() -> ks.getCreationDate(a)); }
    @Override public Enumeration<String> engineAliases() { return call(() -> ks.aliases()); }
    @Override public boolean engineContainsAlias(String a) { return call(() -> ks.containsAlias(a)); }
    @Override public int engineSize() { return call(() -> ks.size()); }
    @Override public boolean engineIsKeyEntry(String a) { return call(() -> ks.isKeyEntry(a)); }
    @Override public boolean engineIsCertificateEntry(String a) { return call(() -> ks.isCertificateEntry(a)); }
    @Override public String engineGetCertificateAlias(Certificate c) { return call(() -> ks.getCertificateAlias(c)); }
    @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { throw new UnsupportedOperationException(); }
    @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
    @Override public void engineDeleteEntry(String a) { throw new UnsupportedOperationException(); }
    @Override public void engineStore(OutputStream out, char[] p) { throw new UnsupportedOperationException(); }

    interface Call<T> { T run() throws Exception; }

    static <T> T call(Call<T> c) {
      try {
        return c.run();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
