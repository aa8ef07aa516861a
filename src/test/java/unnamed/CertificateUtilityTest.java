package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;
import testutil.TestCerts;

/**
 * Utility (002) and CertificateInfoUtility (003) scan the key stores of the providers that
 * tellus.provider lists. Those stores open through the hidden TellusKeyStoreImpl, which is absent,
 * so a certificate is found in none of them: the result holds the header and footer only.
 */
class CertificateUtilityTest {
  static final String[] MAINS = {"unnamed.Utility", "unnamed.CertificateInfoUtility"};
  @TempDir File work;

  @Test
  void certificateInNoStoreGivesResultWithoutEntry() throws Exception {
    File jdk = new File(work, "jdk"), providers = new File(jdk, "lannenor/properties/tellus.provider");
    providers.getParentFile().mkdirs();
    Files.writeString(providers.toPath(), "tellus.provider.count=1\ntellus.provider.1=PKCS12\n");
    TestCerts.write(new File(work, "alice.cer"), TestCerts.ca("CN=Alice,O=Test").cert.getEncoded());
    for (String main : MAINS) {
      MainRunner.Result r = MainRunner.run(work, work, "JavaHomeLauncher", jdk.getPath(), main, "alice.cer", "out.txt");
      assertEquals(0, r.exit);
      assertFalse(r.output.contains("ERROR:"), r.output);
      String out = Files.readString(new File(work, "out.txt").toPath());
      assertTrue(out.contains("RESULTS FOR alice.cer") && out.endsWith("=========="), out);
      assertFalse(out.contains("Certificate found"), out);
    }
  }

  @Test
  void missingArgumentsPrintUsage() throws Exception {
    for (String main : MAINS) {
      MainRunner.Result r = MainRunner.run(work, work, main);
      assertEquals(0, r.exit);
      assertTrue(r.output.contains("ERROR: No parameter passed.") && r.output.contains("Usage: Utility <certificate file name> <output file name>"), r.output);
      assertTrue(MainRunner.run(work, work, main, "alice.cer").output.contains("ERROR: No of parameters must be 2."));
    }
  }
}
