import java.util.Arrays;

/**
 * Start example: `java JavaHomeLauncher <folder> <main class> [args...]` starts that main with
 * java.home set to the folder, so that an installer writes into it and not into the real JDK. The
 * JDK reads java.home for its security setup, time zones and the fonts of AWT dialogs, so all three
 * are loaded first.
 */
public final class JavaHomeLauncher {
  public static void main(String[] args) throws Exception {
    java.security.Security.getProviders();
    new java.util.Date().toString();
    java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    System.setProperty("java.home", args[0]);
    Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
  }
}
