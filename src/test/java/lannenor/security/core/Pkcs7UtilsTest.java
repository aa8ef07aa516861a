package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.core.pkcs7.InvalidSignatureException;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import testutil.TestCerts;

/** Pkcs7Utils attaches content to a detached signature and detaches it again; its name/OID maps. */
class Pkcs7UtilsTest {
  static File home;
  static TestCerts ca, alice;
  static final byte[] DATA = "invoice 2231".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    home = CoreFixtures.home();
    CoreFixtures.authorize();
    ca = TestCerts.ca("CN=Utils CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 81, -1, null);
  }

  static boolean verifies(CMSSignedData signed) throws Exception {
    return ((SignerInformation) signed.getSignerInfos().getSigners().iterator().next()).verify(alice.cert, "BC");
  }

  @Test
  void attachThenDetach() throws Exception {
    byte[] detached = CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, false);
    File data = TestCerts.write(new File(home, "invoice.txt"), DATA);
    File attachedFile = new File(home, "invoice.p7");
    Pkcs7Utils utils = new Pkcs7Utils();
    assertEquals(1, utils.attachData(data.getPath(), detached, attachedFile.getPath()));
    byte[] attached = Files.readAllBytes(attachedFile.toPath());
    CMSSignedData withContent = new CMSSignedData(attached);
    assertArrayEquals(DATA, (byte[]) withContent.getSignedContent().getContent());
    assertTrue(verifies(withContent));

    byte[] again = utils.detachData(attached, false);
    assertNull(new CMSSignedData(again).getSignedContent());
    assertTrue(verifies(new CMSSignedData(new CMSProcessableByteArray(DATA), again)));

    assertThrows(InvalidSignatureException.class, () -> utils.attachData(DATA, attached));
  }

  @Test
  void namesAndOids() {
    Pkcs7Utils u = new Pkcs7Utils();
    assertEquals("1.3.14.3.2.26", u.getDigestOid("SHA1"));
    assertEquals("SHA-256", u.getDigestName("2.16.840.1.101.3.4.2.1"));
    assertEquals("1.2.840.113549.1.1.11", u.getSignatureOid("SHA256withRSA"));
    assertEquals("SHA1withRSA", u.resolveSignatureAlgorithm(u.getSignatureName("1.2.840.113549.1.1.1"), "SHA"));
    assertEquals("SHA-256", u.getDigestForSignature("SHA256withRSA"));
    assertEquals("DES/CBC/PKCS5PADDING", u.getCipherTransformation("1.3.14.3.2.7"));
    assertEquals("2.16.840.1.101.3.4.1.22", u.getCipherOid("AES", "CBC", "PKCS5Padding", 192));
    assertNull(u.getCipherOid("AES", "CBC", "PKCS5Padding", 100));
    assertEquals("3DES", u.getAlgorithmName("1.2.840.113549.3.7"));
    assertTrue(u.arraysEqual(new int[] {1, 2, 840}, new int[] {1, 2, 840}));
  }
}
