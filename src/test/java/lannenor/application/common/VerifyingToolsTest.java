package lannenor.application.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.X509Certificate;

import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.security.core.Signer;
import lannenor.security.core.Verifier;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.TestCerts;

/**
 * MultVerify (002) and MultiSignatureVerifier (003) refuse without a licence; behind the check,
 * a document signed twice, one signature over the other (serial) and side by side (parallel), is
 * counted and verified as VerifyMultiSignedDocument / verifyMultiSigned hand it on to Pkcs7Utils
 * and the verifier: each signer, time and reason; a changed document fails.
 */
class VerifyingToolsTest {
  static File work;
  static TestCerts ca, ann, bob;

  @BeforeAll
  static void setUp() throws Exception {
    Security.getProviders();
    System.setProperty("user.home", Files.createTempDirectory("home").toString());
    System.setProperty("java.home", Files.createTempDirectory("jhome").toString());
    work = Files.createTempDirectory("work").toFile();
    ca = TestCerts.ca("CN=Verify CA");
    ann = ca.issue("CN=Ann", 21, -1, null);
    bob = ca.issue("CN=Bob", 22, -1, null);
    AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
  }

  @Test
  void bothVerifiersRefuseWithoutALicence() {
    Exception e = assertThrows(NullPointerException.class, MultVerify::new);
    assertTrue(e.getMessage().contains("licenseInstaller"), e.getMessage());
    e = assertThrows(NullPointerException.class, () -> new lannenor.application.encryption.MultiSignatureVerifier(0));
    assertTrue(e.getMessage().contains("licenseInstaller"), e.getMessage());
  }

  /** doSign: one signature over `in` (or over `content` when given) merged into `prior` when given. */
  static File sign(TestCerts who, String reason, File in, File out, int sequence, ASNSignedData prior, byte[] content) throws Exception {
    CertificateInfo key = new CertificateInfo();
    key.privateKey = who.keys.getPrivate();
    key.certificate = who.cert;
    key.certificateChain = new X509Certificate[] {who.cert, ca.cert};
    Signer signer = new Signer(false, true, false, false);
    signer.setServiceId(reason);
    if (prior != null) signer.setSignedData(prior);
    signer.setSequenceNumber(sequence);
    signer.setIncludeContent(true);
    signer.initSign(key);
    try (FileInputStream fin = new FileInputStream(in); FileOutputStream fout = new FileOutputStream(out)) {
      if (content == null) signer.updateData(fin); else signer.updateData(content);
      signer.writeSignature(fout);
    }
    return out;
  }

  static Verifier verifier(String dataFile, byte[] signature, ASNSignedData parallel, int index) throws Exception {
    Verifier v = new Verifier("SHA1withRSA");
    if (parallel != null) {
      v.setSignedData(parallel);
      v.setVerificationMode(index);
    }
    v.setDataFile(dataFile);
    v.setSignature(signature);
    return v;
  }

  @Test
  void serialSignaturesAreCountedAndEachVerifiesItsLayer() throws Exception {
    File doc = TestCerts.write(new File(work, "serial.txt"), "pay 100".getBytes());
    File one = sign(ann, "approved", doc, new File(work, "serial.1"), 1, null, null);
    File two = sign(bob, "checked", one, new File(work, "serial.2"), 2, null, null);
    Pkcs7Utils utils = new Pkcs7Utils();
    int[] sigNumber = new int[1], signers = new int[1];
    assertTrue(utils.getSignerInfoDetail(two.getPath(), sigNumber, signers, null, (byte[][]) null));
    assertEquals(1, signers[0]);
    assertEquals(2, sigNumber[0]); // two signatures, one over the other

    String[] reasons = {"approved", "checked"};
    String[] names = {"CN=Ann", "CN=Bob"};
    String middle = two.getPath();
    for (int i = 1; i >= 0; i--) {
      File detached = new File(work, "serial.d" + i);
      byte[] signature = utils.detachData(middle, detached.getPath(), true);
      Verifier v = verifier(detached.getPath(), signature, null, 0);
      assertTrue(v.verify());
      assertEquals(names[i], ((X509Certificate) v.getCertificate()).getSubjectX500Principal().getName());
      assertEquals(reasons[i], v.getSignerName());
      assertTrue(Math.abs(v.getSigningTime().getTime() - System.currentTimeMillis()) < 600000L);
      middle = detached.getPath();
    }
    assertArrayEquals("pay 100".getBytes(), Files.readAllBytes(new File(middle).toPath()));
    // the document changed under the inner signature
    TestCerts.write(new File(middle), "pay 900".getBytes());
    assertFalse(verifier(middle, utils.detachData(new File(work, "serial.d1").getPath(), null, false), null, 0).verify());
  }

  @Test
  void parallelSignaturesAreCountedAndEachSignerVerifies() throws Exception {
    File doc = TestCerts.write(new File(work, "parallel.txt"), "ship 5 crates".getBytes());
    File one = sign(ann, "sales", doc, new File(work, "parallel.1"), 0, null, null);
    Pkcs7Utils utils = new Pkcs7Utils();
    ASNSignedData[] prior = new ASNSignedData[1];
    byte[][] content = new byte[1][];
    assertTrue(utils.getSignerInfoDetail(one.getPath(), new int[1], new int[1], prior, content));
    File two = sign(bob, "stores", one, new File(work, "parallel.2"), 0, prior[0], content[0]);

    int[] sigNumber = new int[1], signers = new int[1];
    ASNSignedData[] signed = new ASNSignedData[1];
    assertTrue(utils.getSignerInfoDetail(two.getPath(), sigNumber, signers, null, (byte[][]) null));
    assertEquals(2, signers[0]);
    assertEquals(0, sigNumber[0]); // side by side
    assertTrue(utils.getSignerInfoDetail(null, null, null, signed, content));
    File data = TestCerts.write(new File(work, "parallel.data"), content[0]);
    byte[] signature = Files.readAllBytes(two.toPath());
    String[] reasons = {"sales", "stores"};
    for (int i = 1; i >= 0; i--) {
      Verifier v = verifier(data.getPath(), signature, signed[0], i);
      assertTrue(v.verify(), "signer " + i);
      assertEquals(reasons[i], v.getSignerName());
    }
    // the document changed inside the signed file
    String text = new String(signature, "ISO-8859-1").replace("ship 5 crates", "ship 6 crates");
    File changed = TestCerts.write(new File(work, "parallel.3"), text.getBytes("ISO-8859-1"));
    assertTrue(utils.getSignerInfoDetail(changed.getPath(), null, null, signed, content));
    TestCerts.write(data, content[0]);
    assertFalse(verifier(data.getPath(), Files.readAllBytes(changed.toPath()), signed[0], 0).verify());
  }
}
