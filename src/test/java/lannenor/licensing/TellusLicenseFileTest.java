package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.licensing.exception.LicenseCreationException;
import lannenor.licensing.exception.LicenseFileCorruptedException;
import lannenor.licensing.util.CounterDetails;
import testutil.MainRunner;

/** The transaction licence file (tt.lic) is written, read back and its counters lowered. */
class TellusLicenseFileTest {
  static File dir;

  @BeforeAll
  static void home() throws Exception {
    dir = Files.createTempDirectory("tlf").toFile();
    System.setProperty("user.home", dir.getPath());
  }

  static String counters(CounterDetails[] c) {
    StringBuilder s = new StringBuilder();
    for (CounterDetails d : c) s.append(d.strName).append('=').append(d.iValue).append(':').append(d.iType).append(' ');
    return s.toString().trim();
  }

  @Test
  void mainWritesTtLicWithItsCounters() throws Exception {
    File work = Files.createTempDirectory(dir.toPath(), "main").toFile();
    new File(work, "c:\\").mkdir(); // main writes "c:\" + separator + "tt.lic"
    MainRunner.Result r = MainRunner.run(work, dir, "lannenor.licensing.TellusLicenseFile");
    File lic = new File(work, "c:\\/tt.lic");
    assertTrue(lic.isFile(), r.output);
    TellusLicenseFile t = new TellusLicenseFile();
    assertEquals("HTML=0:0 PDF=0:1 TOTAL=0:2 CLIENT_LICENSES=0:3", counters(t.getServerConfiguration(lic.getPath(), true)));
    assertFalse(t.decrementCounters(0, lic.getPath(), true)); // nothing left to use
  }

  @Test
  void decrementCountersLowersTheCounterAndTheTotal() throws Exception {
    TellusLicenseFile t = new TellusLicenseFile();
    String f = t.createServerLicenseFile(t.FillCounterDumpyDetails(new int[] {5, -2, 8, 2}), dir.getPath());
    assertTrue(t.decrementCounters(0, f, true));
    assertTrue(t.decrementCounters(3, f, true)); // client licences are not counted in the total
    assertTrue(t.decrementCounters(1, f, true)); // unlimited: nothing lowered
    assertEquals("HTML=4:0 PDF=-2:1 TOTAL=7:2 CLIENT_LICENSES=1:3", counters(t.getServerConfiguration(f, true)));
  }

  @Test
  void anEmptyFolderNameIsRefused() {
    TellusLicenseFile t = new TellusLicenseFile();
    assertEquals("Empty Folder name.", assertThrows(LicenseCreationException.class,
        () -> t.createServerLicenseFile(t.FillCounterDumpyDetails(new int[] {1, 1, 2, 1}), "")).getMessage());
  }

  @Test
  void aChangedFileFailsTheIntegrityCheck() throws Exception {
    TellusLicenseFile t = new TellusLicenseFile();
    String f = t.createServerLicenseFile(t.FillCounterDumpyDetails(new int[] {1, 1, 2, 1}), dir.getPath());
    byte[] b = Files.readAllBytes(new File(f).toPath());
    b[b.length - 1] = 9; // CLIENT_LICENSES, the last value in the file
    Files.write(new File(f).toPath(), b);
    assertThrows(LicenseFileCorruptedException.class, () -> t.getServerConfiguration(f, true));
    assertEquals(9, t.getServerConfiguration(f, false)[3].iValue);
  }
}
