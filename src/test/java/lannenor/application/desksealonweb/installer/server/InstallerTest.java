package lannenor.application.desksealonweb.installer.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;

/** Installer.main stores the server key it is given in tellus.servercfg; its policy and install.sh helpers. */
public class InstallerTest {
  @TempDir File work;

  /** Calls the installer's helpers in a JVM whose working folder is the test's. */
  public static class Helpers {
    public static void main(String[] args) {
      Installer installer = new Installer();
      System.out.println("KEYS " + String.join(",", Installer.getSerialKeys(Installer.TYPE_SERVER)));
      System.out.println("POLICY " + installer.updatePolicyFile(args[0]));
      System.out.println("SHELL " + installer.updateShell(args[1]));
    }
  }

  @Test
  void mainStoresGivenKeyAndHelpersWritePolicyAndScript() throws Exception {
    File jdk = new File(work, "jdk"), cfg = new File(jdk, "lannenor/properties/tellus.servercfg");
    cfg.getParentFile().mkdirs();
    Files.writeString(cfg.toPath(), "tellus.server.ThreshHoldTime=500\n");
    Files.writeString(new File(work, ".java.policy").toPath(), "grant {\n permission java.security.AllPermission;\n};\n");
    Files.writeString(new File(work, "template.sh").toPath(), "echo go\n");
    String key = "8a-TEST-KEY-00,000-000-00";

    MainRunner.run(work, work, "JavaHomeLauncher", jdk.getPath(), Installer.class.getName(), key);

    Properties stored = new Properties();
    try (FileInputStream in = new FileInputStream(cfg)) { stored.load(in); }
    assertEquals("TEST-KEY-00,000-000-00", stored.getProperty("tellus.server.authentication.Key.TE8a"));
    assertEquals("500", stored.getProperty("tellus.server.ThreshHoldTime"));

    MainRunner.Result r = MainRunner.run(work, work, "JavaHomeLauncher", jdk.getPath(), Helpers.class.getName(),
        "\"file:/opt/app/-\"", "ftp.local");
    assertTrue(r.output.contains("KEYS " + key + "\nPOLICY true\nSHELL true"), r.output);
    assertEquals("grant codeBase \"file:/opt/app/-\" {\n permission java.security.AllPermission;\n};\n",
        Files.readString(new File(work, ".java.policy").toPath()));
    assertEquals("HOST='ftp.local'\necho go\n", Files.readString(new File(work, "install.sh").toPath()));
  }
}
