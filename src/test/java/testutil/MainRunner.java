package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program's main in a JVM of its own, as a user would start it: in the working directory
 * given, with user.home set to a folder of the test's, the test's classpath and the JVM options
 * that the README names.
 */
public final class MainRunner {
  private static final String JAVA = ProcessHandle.current().info().command().orElse("java");

  public static final class Result {
    public final int exit;
    public final String output;
    Result(int exit, String output) { this.exit = exit; this.output = output; }
  }

  public static Result run(File workDir, File userHome, String mainClass, String... args) throws Exception {
    List<String> cmd = new ArrayList<>();
    cmd.add(JAVA);
    cmd.add("--add-exports"); cmd.add("java.base/sun.security.x509=ALL-UNNAMED");
    cmd.add("--add-exports"); cmd.add("java.base/com.sun.crypto.provider=ALL-UNNAMED");
    cmd.add("-Duser.home=" + userHome.getAbsolutePath());
    cmd.add("-cp"); cmd.add(System.getProperty("java.class.path"));
    cmd.add(mainClass);
    for (String a : args) cmd.add(a);
    Process p = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).start();
    p.getOutputStream().close();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = p.getInputStream()) { in.transferTo(out); }
    return new Result(p.waitFor(), out.toString());
  }
}
