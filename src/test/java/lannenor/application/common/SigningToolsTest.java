package lannenor.application.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.X509Certificate;

import lannenor.security.core.Signer;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testutil.MainRunner;
import testutil.TestCerts;

/**
 * MultSign (002) and MultiSigner (003). Their mains end in the licence refusal; behind the
 * check, the signing they hand on to (Signer, Pkcs7Utils, as doSign and signDataDetached call
 * them) gives an attached and a detached signature of a file that verify.
 */
class SigningToolsTest {
  static File home, work, log;

  @BeforeAll
  static void folders() throws Exception {
    Security.getProviders();
    home = Files.createTempDirectory("home").toFile();
    work = Files.createTempDirectory("work").toFile();
    log = new File(home, "log.txt");
    new File(home, "lannenor/log").mkdirs();
    Files.writeString(new File(home, "lannenor/log/tellusLog.property").toPath(), "logfile=" + log + "\nloglevel=5\n");
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.home", Files.createTempDirectory("jhome").toString());
  }

  @Test
  void bothMainsEndInTheLicenceRefusal() throws Exception {
    Files.writeString(new File(work, "doc.txt").toPath(), "order 42");
    String tsa = "http://127.0.0.1:3180/";
    for (String main : new String[] {"lannenor.application.common.MultSign", "lannenor.application.encryption.MultiSigner"}) {
      Files.deleteIfExists(log.toPath());
      assertEquals(0, MainRunner.run(work, home, main, "detach", "doc.txt", "", "doc.p7s").exit);
      assertEquals(0, MainRunner.run(work, home, main, "attach", "doc.txt", "doc.p7m", tsa).exit);
      String text = Files.readString(log.toPath());
      // no licence installer can be made, so the check has nothing to pass with
      assertEquals(2, text.split("exception :Cannot invoke \"lannenor.licensing.LicenseInstaller.isLicenseValid").length - 1, text);
      assertFalse(new File(work, "doc.p7s").exists());
      assertFalse(new File(work, "doc.p7m").exists());
    }
  }

  @Test
  void behindTheCheckTheAttachedAndDetachedSignaturesOfAFileVerify() throws Exception {
    TestCerts ca = TestCerts.ca("CN=Sign CA");
    TestCerts me = ca.issue("CN=Signer One", 11, -1, null);
    File doc = TestCerts.write(new File(work, "contract.txt"), "I agree.".getBytes());
    File attached = new File(work, "contract.p7m");

    AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10"); // as checkLicense does before the licence check
    CertificateInfo key = new CertificateInfo(); // what CertSelection hands the silent mode
    key.privateKey = me.keys.getPrivate();
    key.certificate = me.cert;
    key.certificateChain = new X509Certificate[] {me.cert, ca.cert};
    key.selected = true;
    // loadSigningKey and doSign(1, in, out, null) on a file that holds no signature yet
    assertFalse(new Pkcs7Utils().getSignerInfoDetail(doc.getPath(), new int[1], new int[1], null, (byte[][]) null));
    Signer signer = new Signer(false, true, false, false);
    signer.setAttributesEnabled(true);
    signer.setServiceId("approval");
    signer.setClientName("Pune");
    signer.setSequenceNumber(1);
    signer.setIncludeContent(true);
    signer.initSign(key);
    try (FileInputStream in = new FileInputStream(doc); FileOutputStream out = new FileOutputStream(attached)) {
      signer.updateData(in);
      signer.writeSignature(out);
    }
    CMSSignedData cms = new CMSSignedData(Files.readAllBytes(attached.toPath()));
    assertArrayEquals("I agree.".getBytes(), (byte[]) cms.getSignedContent().getContent());
    assertTrue(verifies(cms, me.cert));

    // signDataDetached: the attached signature stripped of its content
    byte[] detached = new Pkcs7Utils().detachData(attached.getPath(), null, false);
    assertTrue(verifies(new CMSSignedData(new CMSProcessableByteArray("I agree.".getBytes()), detached), me.cert));
    assertFalse(verifies(new CMSSignedData(new CMSProcessableByteArray("I agree!".getBytes()), detached), me.cert));
  }

  static boolean verifies(CMSSignedData cms, X509Certificate cert) throws Exception {
    SignerInformation si = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
    try {
      return si.verify(cert, "BC");
    } catch (org.bouncycastle.cms.CMSException e) {
      return false;
    }
  }
}
