package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import testutil.MainRunner;

/** L1: installing a licence key from the command line is refused (LicenseManager is hidden and absent). */
class LicenseInstallerMainTest {
  @Test
  void installingAKeyIsRefusedWithoutACrash() throws Exception {
    File dir = Files.createTempDirectory("lim").toFile();
    MainRunner.Result r = MainRunner.run(dir, dir, "unnamed.LicenseInstallerMain", "12-345-678-90,123-456-78");
    assertEquals(0, r.exit, r.output);
    assertTrue(r.output.contains("License Installation Failed") || r.output.startsWith("Exception: "), r.output);
  }
}
