package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import lannenor.licensing.exception.TLPGenerationException;

/** A licence-update file is made only for a valid server licence key; none is made here. */
class TellusLicenseFileUpdateTest {
  @Test
  void genTransLicenseRefusesAKeyThatIsNotValid() throws Exception {
    File dir = Files.createTempDirectory("tlfu").toFile();
    System.setProperty("user.home", dir.getPath());
    TellusLicenseFileUpdate u = new TellusLicenseFileUpdate();
    TLPGenerationException e = assertThrows(TLPGenerationException.class,
        () -> u.GenTransLicense(u.FillCounters(new int[] {10, 10, 20, 5}), "12-345-678-90,123-456-78", dir.getPath()));
    assertEquals("Invalid License Key Passed", e.getMessage());
    e = assertThrows(TLPGenerationException.class,
        () -> u.GenTransLicense(u.FillCounters(new int[] {10, 10, 20, 5}), "12345", dir.getPath()));
    assertTrue(e.getMessage().startsWith("Invalid License Key Format"), e.getMessage());
    assertEquals(0, dir.list((d, n) -> n.endsWith(".lic")).length);
  }
}
