package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Test helper: opens a page through the host example (examples/AppletHost, in the default package)
 * in this JVM, with the plug-in's home and jre in the folder given, and returns what it printed.
 */
final class AppletPage {
  static String open(File folder, String... appletAndPage) throws Exception {
    String[] args = new String[appletAndPage.length + 1];
    args[0] = folder.getPath();
    System.arraycopy(appletAndPage, 0, args, 1, appletAndPage.length);
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Class.forName("AppletHost").getMethod("main", String[].class).invoke(null, (Object) args);
    } finally {
      System.setOut(console);
    }
    console.print(printed);
    return printed.toString();
  }
}
