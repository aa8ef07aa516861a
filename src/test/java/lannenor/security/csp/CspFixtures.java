package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

/** Key material made with keytool, homes in test folders, and a small driver for the Swing dialogs. */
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

  public static KeyStore load(File store, String type, String password) throws Exception {
    KeyStore ks = KeyStore.getInstance(type);
    try (FileInputStream in = new FileInputStream(store)) {
      ks.load(in, password.toCharArray());
    }
    return ks;
  }

  /** Waits for a showing dialog with this title. */
  public static Dialog window(String title) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
          return (Dialog) w;
        }
      }
      Thread.sleep(50);
    }
    fail("no dialog titled " + title);
    return null;
  }

  /** The first showing component of this type below the container, with this text if text is not null. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && child.isShowing()
          && (text == null || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs on the event thread and waits. */
  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks a button of a dialog, as a user would (the event queue runs the listener). */
  public static void click(Container c, String text) throws Exception {
    AbstractButton b = find(c, AbstractButton.class, text);
    if (b == null) {
      fail("no button " + text);
    }
    SwingUtilities.invokeLater(b::doClick);
  }
}
