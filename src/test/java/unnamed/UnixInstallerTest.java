package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;

/** The 001 and 002 UnixInstaller run from their mains in a folder holding what they install. */
class UnixInstallerTest {
  @TempDir File tmp;
  File work, home, jdk;

  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
  }

  @BeforeEach
  void setUp() throws Exception {
    work = new File(tmp, "work");
    home = new File(tmp, "home");
    jdk = new File(tmp, "jdk");
    jdk.mkdirs();
    write(new File(work, ".java.policy"), "grant { permission java.security.AllPermission; };\n");
    write(new File(work, "tellus.provider"), "tellus.provider.count=0\n");
    write(new File(work, "proxy.props"), "proxy.host=localhost\n");
    write(new File(work, "client.jar"), "jar");
    write(new File(home, ".java.policy"), "// kept\n");
    write(new File(home, ".netscape/cert8.db"), "db");
  }

  MainRunner.Result install(String mainClass, String... args) throws Exception {
    String[] all = new String[args.length + 2];
    all[0] = jdk.getPath();
    all[1] = mainClass;
    System.arraycopy(args, 0, all, 2, args.length);
    return MainRunner.run(work, home, "JavaHomeLauncher", all);
  }

  void assertInstalled(MainRunner.Result r) throws Exception {
    assertTrue(r.output.contains("Installation succesful"), r.output);
    assertFalse(r.output.contains("Could not move"), r.output); // the base folder is not one of the jars
    assertEquals("// kept\ngrant { permission java.security.AllPermission; };\n",
        Files.readString(new File(home, ".java.policy").toPath()));
    Properties provider = new Properties();
    try (FileInputStream in = new FileInputStream(new File(home, "lannenor/properties/tellus.provider"))) { provider.load(in); }
    assertEquals(new File(home, ".netscape").getPath(), provider.getProperty("tellus.provider.1.parameter.1"));
    assertTrue(new File(jdk, "lib/ext/client.jar").isFile());
    assertFalse(new File(work, "client.jar").exists());
    assertEquals("proxy.host=localhost\n", Files.readString(new File(jdk, "lannenor/properties/proxy.props").toPath()));
  }

  @Test
  void installer001InstallsPolicyProviderFileAndJar() throws Exception {
    assertInstalled(install("UnixInstaller", home.getPath(), "client.jar"));
  }

  @Test
  void installer002InstallsPolicyProviderFileAndJar() throws Exception {
    assertInstalled(install("unnamed.UnixInstaller", home.getPath(), "client.jar"));
  }

  @Test
  void missingBaseDirPrintsUsageAndInstallsNothing() throws Exception {
    for (String main : new String[] {"UnixInstaller", "unnamed.UnixInstaller"})
      assertTrue(install(main).output.contains("Insufficient arguments provided"));
    assertEquals(0, jdk.list().length);
  }
}
