package testutil;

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

/**
 * The user's own key store, as a JCA provider named "JKS" (the name under which the decryptors
 * look for it, with tellus.server.decryption.silent=1 and .JKS.password in tellus.servercfg). It
 * serves the PKCS#12 file named by {@link #file}, whatever stream the caller hands to load.
 */
public class UserKeyStore extends KeyStoreSpi {
  public static File file;
  private KeyStore ks;

  /** Installs the provider once. */
  public static void install() {
    if (Security.getProvider("JKS") == null) {
      Security.addProvider(new Provider("JKS", 1.0, "the user's key store of the tests") {
        { put("KeyStore.JKS", UserKeyStore.class.getName()); }
      });
    }
  }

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
