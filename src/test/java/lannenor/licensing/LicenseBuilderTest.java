package lannenor.licensing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.licensing.util.CounterDetails;
import testutil.MainRunner;

/** Renewal (licence-update) files, and the transaction licence of TransactionLicenseWriter. */
class LicenseBuilderTest {
  static File dir;

  @BeforeAll
  static void home() throws Exception {
    dir = Files.createTempDirectory("lb").toFile();
    System.setProperty("user.home", dir.getPath());
  }

  static String counters(CounterDetails[] c) {
    StringBuilder s = new StringBuilder();
    for (CounterDetails d : c) s.append(d.strName).append('=').append(d.iValue).append(' ');
    return s.toString().trim();
  }

  @Test
  void mainWritesARenewalThatDecodesBack() throws Exception {
    long before = System.currentTimeMillis() / 1000;
    MainRunner.Result r = MainRunner.run(dir, dir, "lannenor.licensing.LicenseBuilder");
    File renew = new File(dir, "c:\\renew.bin");
    assertTrue(renew.isFile(), r.output);
    LicenseBuilder lb = new LicenseBuilder();
    lb.loadLicense(false, null, renew.getPath());
    assertTrue(lb.verifyHash("sha1"));
    assertEquals("HTML=-1 PDF=-1 TOTAL=-1 CLIENT_LICENSES=-2", counters(lb.getCounterDetails()));
    assertTrue(lb.getCount() >= before && lb.getCount() <= System.currentTimeMillis() / 1000);
    assertEquals("84-463-000-50,122-546-cf", lb.getProductName());
    assertFalse(lb.getFlag());
    assertEquals(0, lb.getVersion());

    byte[] b = Files.readAllBytes(renew.toPath());
    b[b.length - 1] = 5; // CLIENT_LICENSES, the last value
    lb.loadLicense(true, b, null);
    assertFalse(lb.verifyHash("sha1"));
  }

  @Test
  void renewalLicenseWriterDecodesItsRenewal() throws Exception {
    RenewalLicenseWriter w = new RenewalLicenseWriter();
    w.setChangeServeType(true);
    w.setUid(4711);
    w.allocateCounters(2);
    w.setServerSerialLicNumber("12-345-678-90,123-456-78");
    assertTrue(w.addCounter("PDF", 10));
    assertTrue(w.addCounter("TOTAL", 10));
    assertFalse(w.addCounter("HTML", 1)); // no room left
    assertTrue(w.createRenewal(1, "sha1", false, null));
    RenewalLicenseWriter r = new RenewalLicenseWriter();
    r.loadRenewal(true, w.getEncoded(), null);
    assertTrue(r.verifyHash("sha1"));
    assertEquals("PDF=10 TOTAL=10", counters(r.getCounters()));
    assertEquals(4711, r.getUid());
    assertEquals("12-345-678-90,123-456-78", r.getServerSerialLicNumber());
    assertTrue(r.getChangeServeType());
    assertEquals(1, r.getVersion());
  }

  @Test
  void transactionLicenseWriterKeepsUidsAndCountersItAppends() throws Exception {
    TransactionLicenseWriter w = new TransactionLicenseWriter();
    w.allocateCounters(1);
    w.addCounter("HTML", 3);
    w.allocateUids(1);
    w.addUid(17);
    File f = new File(dir, "tx.lic");
    assertTrue(w.createLicense(0, "sha1", f.getPath()));
    TransactionLicenseWriter r = new TransactionLicenseWriter();
    r.loadLicense(Files.readAllBytes(f.toPath()));
    assertTrue(r.verifyHash("sha1"));
    assertTrue(r.hasUid(17));
    assertTrue(r.appendUid(99));
    assertTrue(r.appendCounter("PDF", 2));
    assertTrue(r.createLicense(r.getVersion(), "sha1", null));
    TransactionLicenseWriter again = new TransactionLicenseWriter();
    again.loadLicense(r.getEncoded());
    assertTrue(again.hasUid(99) && again.hasUid(17));
    assertEquals("HTML=3 PDF=2", counters(again.getCounters()));
  }
}
