package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import testutil.MainRunner;

/** Installing a licence key from the command line is refused (LicenseManager is hidden and absent). */
class LicenseInstallerMainTest {
  @Test
  void installingAKeyIsRefusedWithoutACrash() throws Exception {
    File dir = Files.createTempDirectory("lim").toFile();
    MainRunner.Result r = MainRunner.run(dir, dir, "unnamed.LicenseInstallerMain", "12-345-678-90,123-456-78");
    assertEquals(0, r.exit, r.output);
    // The hidden LicenseManager class can't be loaded, so the installer has no manager to make.
    assertEquals("Exception: Cannot invoke \"java.lang.Class.newInstance()\" because "
        + "\"lannenor.licensing.LicenseInstaller.managerClass\" is null", r.output.trim());
  }
}
