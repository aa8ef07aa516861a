package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;

/** ServerInstallerFrame.main installs the server from the unpacked distribution; Uninstaller.main removes it. */
public class ServerInstallerTest {
  @TempDir File tmp;

  static Properties load(File f) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(f)) { p.load(in); }
    return p;
  }

  static File write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    return f;
  }

  /** Does the user's part in the installer's JVM: types into the fields, presses OK, reads and closes the message. */
  public static class User {
    static Object field(Object o, String name) throws Exception {
      Field f = ServerInstallerFrame.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    }

    public static void main(String[] args) throws Exception {
      ServerInstallerFrame.main(new String[0]);
      Frame frame = null;
      while (frame == null) {
        for (Frame f : Frame.getFrames()) if (f instanceof ServerInstallerFrame && f.isShowing()) frame = f;
        Thread.sleep(100);
      }
      ((JTextField) field(frame, "libraryPathField")).setText(args[0]);
      ((JTextField) field(frame, "jdkPathField")).setText(args[1]);
      ((JTextField) field(frame, "netscapeProfileField")).setText(args[2]);
      ((JTextField) field(frame, "netscapePasswordField")).setText("secret");
      if (args.length > 3) { // the user unticks the Netscape box
        JCheckBox netscape = (JCheckBox) field(frame, "netscapeCheckBox");
        SwingUtilities.invokeAndWait(() -> netscape.setSelected(false));
      }
      Thread closer = new Thread(() -> {
        while (true) {
          for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) {
              System.out.println("MESSAGE: " + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
              w.dispose();
            }
          try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
      });
      closer.setDaemon(true);
      closer.start();
      JButton ok = (JButton) field(frame, "okButton");
      SwingUtilities.invokeAndWait(ok::doClick);
      frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
  }

  @Test
  void installsFromDistributionThenUninstalls() throws Exception {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
    File bin = new File(tmp, "dist/bin"), lib = new File(tmp, "webserver/lib"), jdk = new File(tmp, "jdk"), profile = new File(tmp, "profile");
    bin.mkdirs(); lib.mkdirs(); jdk.mkdirs(); profile.mkdirs();
    for (String jar : new String[] {"cos.jar", "ttswfs.jar", "sax2.jar"}) write(new File(tmp, "dist/jars/" + jar), jar);
    for (String jar : new String[] {"Jce1_2_1.jar", "local_policy.jar", "sunjce_provider.jar", "US_export_policy.jar"})
      write(new File(tmp, "dist/jce/" + jar), jar);
    File props = new File(tmp, "dist/linux_server/lannenor/properties");
    write(new File(props, "tellus.provider"), "tellus.provider.count=0\ntellus.provider.1=NS\n");
    write(new File(props, "tellus.servercfg"), "tellus.server.validation.provider.1=NS\n");

    MainRunner.Result r = MainRunner.run(bin, tmp, ServerInstallerTest.User.class.getName(), lib.getPath(), jdk.getPath(), profile.getPath());

    assertTrue(r.output.contains("MESSAGE: Your server may require setting CLASSPATH"), r.output);
    assertTrue(new File(lib, "cos.jar").isFile() && new File(lib, "ttswfs.jar").isFile() && new File(lib, "sax2.jar").isFile());
    assertTrue(new File(jdk, "jre/lib/ext/Jce1_2_1.jar").isFile());
    File installed = new File(jdk, "jre/lannenor/properties");
    assertEquals(profile.getPath(), load(new File(installed, "tellus.provider")).getProperty("tellus.provider.1.parameter.1"));
    assertEquals("secret", load(new File(installed, "tellus.servercfg")).getProperty("tellus.server.validation.provider.1.keystore.1.password"));
    assertEquals(lib.getPath(), load(new File(bin, "svrinstl.cfg")).getProperty("tellus.webserver.instldir"));

    MainRunner.run(bin, tmp, "unnamed.Uninstaller");
    assertEquals(0, lib.list().length);
    assertFalse(new File(jdk, "jre/lannenor").exists());
  }

  @Test
  void missingDistributionRollsBackAndShowsTheError() throws Exception {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
    File bin = new File(tmp, "dist/bin"), lib = new File(tmp, "lib"), jdk = new File(tmp, "jdk");
    bin.mkdirs(); lib.mkdirs(); jdk.mkdirs();
    write(new File(tmp, "dist/jars/cos.jar"), "cos");

    MainRunner.Result r = MainRunner.run(bin, tmp, ServerInstallerTest.User.class.getName(), lib.getPath(), jdk.getPath(), tmp.getPath());

    assertTrue(r.output.contains("MESSAGE: java.io.FileNotFoundException: ../jars/ttswfs.jar"), r.output);
    assertEquals(0, lib.list().length);
  }

  @Test
  void withNoFrameworkSelectedNothingIsInstalled() throws Exception {
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
    File bin = new File(tmp, "dist/bin"), lib = new File(tmp, "lib"), jdk = new File(tmp, "jdk");
    bin.mkdirs(); lib.mkdirs(); jdk.mkdirs();
    write(new File(tmp, "dist/jars/cos.jar"), "cos");

    MainRunner.Result r = MainRunner.run(bin, tmp, ServerInstallerTest.User.class.getName(), lib.getPath(), jdk.getPath(), "", "untick");

    assertTrue(r.output.contains("No security framework is selected"), r.output);
    assertEquals(0, lib.list().length);
  }
}
