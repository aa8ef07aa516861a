package unnamed;

import java.util.Arrays;

/**
 * Test helper: starts the main of args[1] with java.home set to the folder args[0], so that an
 * installer started in a JVM of its own writes into that folder and not into the real JDK. The JDK
 * reads java.home for its security setup and time zones at start, so both are loaded first.
 */
public final class JavaHomeLauncher {
  public static void main(String[] args) throws Exception {
    java.security.Security.getProviders();
    new java.util.Date().toString();
    System.setProperty("java.home", args[0]);
    Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
  }
}
