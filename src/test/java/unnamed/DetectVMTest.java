package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AP1: the DetectVM applet on a Linux page, through the host example. */
class DetectVMTest {
  static final String[] JARS = {"local_policy.jar", "US_export_policy.jar", "bcprov-jdk14-137.jar",
      "commons-httpclient-2.0.1.jar", "commons-logging-api.jar", "iaikPkcs11Wrapper.jar"};

  @TempDir File page;
  @TempDir File outside;

  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
  }

  static String read(File f) throws Exception {
    return Files.readString(f.toPath());
  }

  static void writeClient(File client) throws Exception {
    for (String jar : JARS)
      write(new File(client, jar), jar);
    write(new File(client, "tellus.provider"), "tellus.provider.count=0\n");
  }

  @Test
  void installExtPathInstallsTheClientFromTheFolderThePageNames() throws Exception {
    File client = new File(page, "home/client");
    writeClient(client);
    write(new File(client, "proxy.props"), "proxy.host=\n");
    write(new File(client, "logconfig.properties"), "EnableLog=0\n");
    write(new File(client, "tellus.servercfg"), "tellus.server.a=1\n");
    write(new File(client, "KEYS.TXT"), "tellus.server.b=2\n");
    File profile = new File(page, "profile");

    String out = AppletPage.open(page, "DetectVM", "OS=Linux", "installExtPath(" + client + "," + profile + ")");
    assertTrue(out.endsWith("page runs javascript:showBrowserRestart()\npage calls installExtPath(" + client + ","
        + profile + ") -> null\n"), out);

    for (String jar : JARS)
      assertEquals(jar, read(new File(page, "jre/lib/ext/" + jar)));
    assertEquals("proxy.host=\n", read(new File(page, "jre/lannenor/properties/proxy.props")));
    assertEquals("EnableLog=0\n", read(new File(page, "jre/lannenor/properties/logconfig.properties")));
    assertEquals("tellus.server.a=1\n\ntellus.server.b=2\n", read(new File(page, "jre/lannenor/properties/tellus.servercfg")));
    assertFalse(new File(client, "KEYS.TXT").exists()); // merged, then deleted
    Properties provider = new Properties();
    provider.load(new java.io.StringReader(read(new File(page, "home/lannenor/properties/tellus.provider"))));
    assertEquals("NS", provider.getProperty("tellus.provider.1"));
    assertEquals(profile.getPath(), provider.getProperty("tellus.provider.1.parameter.1"));
    assertTrue(new File(page, "home/lannenor/temp").isDirectory());
  }

  @Test
  void aFolderWithoutTheClientOrOutsideTheHomeIsReportedToThePage() throws Exception {
    File empty = new File(page, "home/client");
    empty.mkdirs();
    writeClient(outside);
    for (File client : new File[] {empty, outside, new File(page, "home/../../" + outside.getName())}) {
      String out = AppletPage.open(page, "DetectVM", "OS=Linux", "installExtPath(" + client + ",)");
      assertTrue(out.endsWith("page runs javascript:InstallProduct(\"Necessary client components are absent.\", false);\n"
          + "page calls installExtPath(" + client + ",) -> null\n"), out);
      assertEquals(0, new File(page, "jre").list().length);
    }
  }

  @Test
  void startReportsTheInstallStateToThePage() throws Exception {
    // A home without the client: the page is asked to install it.
    String out = AppletPage.open(page, "DetectVM", "OS=Linux");
    assertTrue(out.startsWith("VM Version: " + System.getProperty("java.version") + "\nos : Linux\nVM is present\n"), out);
    assertTrue(out.endsWith("page runs javascript:gWin.InstallProduct(\"\",false);\n"), out);
    assertEquals(0, new File(page, "jre").list().length);

    // The client's files in the home: start() installs them from there and lets the page proceed.
    for (String name : new String[] {"tellus.provider", "bcprov-jdk14-137.jar", "proxy.props", ".netscape/cert8.db"})
      write(new File(page, "home/" + name), name);
    out = AppletPage.open(page, "DetectVM", "OS=Linux");
    assertTrue(out.endsWith("All client components installed successfully....... going ahead\npage runs javascript:Proceed()\n"), out);
    assertEquals("bcprov-jdk14-137.jar", read(new File(page, "jre/lib/ext/bcprov-jdk14-137.jar")));
    assertEquals("proxy.props", read(new File(page, "jre/lannenor/properties/proxy.props")));
    assertTrue(read(new File(page, "home/lannenor/properties/tellus.provider")).startsWith("tellus.provider"));
  }
}
