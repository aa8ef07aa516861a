package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

/** Key material made with keytool, and homes in test folders. */
public final class CspFixtures {
  private CspFixtures() {
  }

  /** A fresh folder that becomes user.home and java.home (java.security has loaded before). */
  public static File homes(String prefix) throws Exception {
    Security.getProviders();
    File dir = Files.createTempDirectory(prefix).toFile();
    new File(dir, "lannenor/properties").mkdirs();
    System.setProperty("user.home", dir.getPath());
    System.setProperty("java.home", dir.getPath());
    return dir;
  }

  /** The authorisation the programs themselves pass before they use the provider. */
  public static void authorise() {
    AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
  }

  /** keytool of the JDK that runs the tests. */
  public static final String KEYTOOL = ProcessHandle.current().info().command()
      .map(java -> new File(new File(java).getParentFile(), "keytool").getPath()).orElse("keytool");

  public static void run(File cwd, String... cmd) throws Exception {
    if (cmd[0].equals("keytool")) {
      cmd[0] = KEYTOOL;
    }
    Process p = new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), String.join(" ", cmd) + ": " + out);
  }

  /** keytool -genkeypair into a key store in the old PKCS#12 algorithms (or JKS), extra options appended. */
  public static File keyPair(File dir, String store, String type, String alias, String dname, String password,
      String... extra) throws Exception {
    List<String> cmd = new ArrayList<>(List.of("keytool", "-J-Dkeystore.pkcs12.legacy", "-genkeypair",
        "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", dname, "-storetype", type,
        "-keystore", store, "-storepass", password, "-keypass", password));
    cmd.addAll(List.of(extra));
    run(dir, cmd.toArray(new String[0]));
    return new File(dir, store);
  }

  /** keytool: the issuer's key signs the subject's certificate, so that the subject's chain is two long. */
  public static void issue(File dir, String store, String password, String issuer, String subject) throws Exception {
    run(dir, "keytool", "-certreq", "-alias", subject, "-keystore", store, "-storepass", password, "-file", subject + ".csr");
    run(dir, "keytool", "-gencert", "-alias", issuer, "-keystore", store, "-storepass", password,
        "-infile", subject + ".csr", "-outfile", subject + ".cer");
    run(dir, "keytool", "-importcert", "-alias", subject, "-keystore", store, "-storepass", password, "-file", subject + ".cer");
  }

  public static KeyStore load(File store, String type, String password) throws Exception {
    KeyStore ks = KeyStore.getInstance(type);
    try (FileInputStream in = new FileInputStream(store)) {
      ks.load(in, password.toCharArray());
    }
    return ks;
  }
}
