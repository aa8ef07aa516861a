package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A licence check as MultSign, MultEncr... make it: no LicenseInstaller, so no check passes. */
class LicenseInstallerTest {
  @Test
  void theInstallerCallersCheckWithCannotBeMade() throws Exception {
    System.setProperty("user.home", Files.createTempDirectory("li").toString());
    assertThrows(InstantiationException.class, LicenseInstaller::new);
  }
}
