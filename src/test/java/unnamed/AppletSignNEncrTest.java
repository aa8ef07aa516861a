package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import lannenor.clconfig.clpolicy.CredentialPolicy;
import lannenor.clconfig.clpolicy.EncrPolicyCodec;
import lannenor.clconfig.clpolicy.PolicySetWriter;
import lannenor.clconfig.clpolicy.SignPolicy;
import lannenor.clconfig.clpolicy.TSPolicyCodec;
import licenseserver.RefusingLicenseServer;

/**
 * AP3: a web form signs, encrypts, decrypts or encrypts then signs its file through SignNEncrApplet.
 * No licence is installed and the registration server (the stand-in) refuses, so every run ends in
 * the licence refusal, which the applet hands to the page.
 */
class AppletSignNEncrTest {
  static @TempDir File page;
  static HttpServer server;
  static File data;
  static String policy;

  @BeforeAll
  static void clientAndServer() throws Exception {
    for (String installed : new String[] {"home/lannenor/properties/tellus.provider", "jre/lib/ext/bcprov-jdk14-137.jar"}) {
      new File(page, installed).getParentFile().mkdirs();
      Files.writeString(new File(page, installed).toPath(), installed);
    }
    data = new File(page, "form.txt");
    Files.writeString(data.toPath(), "the form's data");
    File der = new File(page, "policy.der");
    new PolicySetWriter().writePolicies(SignPolicy.encodeSignPolicy("SHA1", null, true, true, false, null, null),
        EncrPolicyCodec.encode("1.2.840.113549.3.7", null, 168, null),
        TSPolicyCodec.encode(true, "1.2.3.4", TSPolicyCodec.PROTOCOL_HTTP, null, 0, "http://tsa.test/ts", null),
        CredentialPolicy.encodeCredentialPolicy("http://emark.test/srv", false, null), der.getPath());
    policy = Base64.getEncoder().encodeToString(Files.readAllBytes(der.toPath()));
    server = RefusingLicenseServer.start(0);
  }

  @AfterAll
  static void stop() { server.stop(0); }

  /** The form's page: its applet parameters, then what its JavaScript calls. */
  static String form(File folder, String browser, String clPolicy, int opType, String... calls) throws Exception {
    String[] parameters = {"unnamed.SignNEncrApplet", "BrowserType=" + browser,
        "ZElockClPage=http://127.0.0.1:" + server.getAddress().getPort() + "/register", "ZElockRCode=dd83",
        "ZElockClPolicy=" + clPolicy, "ZElockOpType=" + opType, "ZElockOutputFile=", "ZElockLastSig=",
        "ZElockinMemoryMode=0", "ZElockbUpload=0", "ZElockSubmitUrl=", "DataFiles=" + data, "SigType=0", "OS=Linux",
        "nDocType=0", "FormName=f"};
    return AppletPage.open(folder, Stream.concat(Arrays.stream(parameters), Arrays.stream(calls)).toArray(String[]::new));
  }

  /** The applet writes a status into a javascript: URL with every character but letters and digits as \\uXXXX. */
  static String js(String text) {
    StringBuilder out = new StringBuilder();
    for (char c : text.toCharArray())
      out.append(Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
    return out.toString();
  }

  @Test
  void everyOperationEndsInTheLicenceRefusalHandedToThePage() throws Exception {
    String refused = "Client key registration failed as "
        + ResourceBundle.getBundle("lannenor.licensing.LicenseChecker").getString("CLIREG_ERR_REQ");
    String[] status = {refused, "Encryption failed due to following reason: " + refused,
        "Decryption failed due to following reason: " + refused, refused};
    String[] result = {"getSignature()", "getEncryptedBlob()", "getDecryptedBlob()", "getSignature()"};
    for (int op = 0; op < 4; op++)
      assertEquals("page runs javascript:gWin.submitformNS(\"" + js(status[op]) + "\",\"f\")\n"
          + "page gets window.fun1(\"\")\n" // the result handed to the page
          + "page calls getStatusString() -> " + status[op] + "\npage calls " + result[op] + " -> \n",
          form(page, "NS", policy, op, "getStatusString()", result[op]));

    assertEquals(0, new File(page, "jre/lannenor/properties/tellus.servercfg").length()); // no key installed
    assertEquals("the form's data", Files.readString(data.toPath()));
    assertFalse(new File(data + ".p7m").exists() || new File(data + ".p7e").exists());
  }

  @Test
  void eachBrowserGetsTheResultItsOwnWay() throws Exception {
    String out = form(page, "IE", "", 0);
    assertTrue(out.startsWith("page runs javascript:submitformIE(\"f\",\"Client\\u0020key\\u0020registration"), out);
    assertTrue(out.endsWith("\npage gets window.document.f.ZElockSignature.Value = \"\"\n"), out);
    out = form(page, "NS6", "", 2);
    assertEquals("page runs javascript:submitformNS6(\"f\")\n", out);
  }

  @Test
  void theFormIsRefusedBeforeTheLicenceWhenTheClientOrItsSettingsAreMissing(@TempDir File bare) throws Exception {
    String absent = "Necessary client components are absent. Please install the client components before proceeding.";
    assertEquals("page runs javascript:InstallProduct(\"" + js(absent) + "\",false);\npage calls getStatusString() -> "
        + absent + "\n", form(bare, "NS", policy, 0, "getStatusString()"));

    String broken = "Policy cannot be enforced.Error in policy parsing.";
    assertEquals("page runs javascript:gWin.submitformNS(\"" + js(broken) + "\",\"f\")\npage gets window.fun1(\"\")\n",
        form(page, "NS", "AAAA", 1));

    String out = AppletPage.open(page, "unnamed.SignNEncrApplet", "BrowserType=IE", "FormName=f", "nDocType=1");
    assertTrue(out.startsWith("page runs javascript:top.gWin.submitformIE(\"f\",\"" + js("Client license cannot be validated.")
        + "\")\n"), out);
  }
}
