package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import testutil.TestCerts;

/** The 002 Signer over PKCS7Signer makes attached, detached and co-signed SignedData that Bouncy Castle verifies. */
class SignerTest {
  static TestCerts ca, alice, bob;
  static final byte[] DATA = "Pay 100 to Bob".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    CoreFixtures.home();
    CoreFixtures.authorize();
    ca = TestCerts.ca("CN=Core CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 11, -1, null);
    bob = ca.issue("CN=Bob,O=Test", 12, -1, null);
  }

  static SignerInformation only(CMSSignedData signed) {
    assertEquals(1, signed.getSignerInfos().size());
    return (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
  }

  @Test
  void attachedAndDetached() throws Exception {
    CMSSignedData attached = new CMSSignedData(CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, true));
    assertArrayEquals(DATA, (byte[]) attached.getSignedContent().getContent());
    assertTrue(only(attached).verify(alice.cert, "BC"));
    assertEquals(1, attached.getCertificatesAndCRLs("Collection", "BC").getCertificates(null).size());

    byte[] detached = CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, false);
    assertNull(new CMSSignedData(detached).getSignedContent());
    assertTrue(only(new CMSSignedData(new CMSProcessableByteArray(DATA), detached)).verify(alice.cert, "BC"));
    assertThrows(CMSException.class, () -> only(new CMSSignedData(
        new CMSProcessableByteArray("Pay 900 to Bob".getBytes()), detached)).verify(alice.cert, "BC"));
  }

  @Test
  void coSignAddsAParallelSigner() throws Exception {
    byte[] first = CoreFixtures.sign(CoreFixtures.credential(alice, ca), DATA, true);
    ASNSignedData[] parsed = new ASNSignedData[1];
    assertTrue(new Pkcs7Utils().getSignerInfoDetail(first, null, null, parsed));

    lannenor.security.core.Signer signer = new lannenor.security.core.Signer(false, true, true, false);
    signer.setSignedData(parsed[0]);
    signer.setSequenceNumber(0);
    signer.initSign(CoreFixtures.credential(bob, ca));
    signer.updateData(DATA);
    CMSSignedData both = new CMSSignedData(signer.getSignature());

    assertArrayEquals(DATA, (byte[]) both.getSignedContent().getContent());
    assertEquals(2, both.getSignerInfos().size());
    java.util.Set<Object> serials = new java.util.HashSet<>();
    for (Object o : both.getSignerInfos().getSigners()) {
      SignerInformation si = (SignerInformation) o;
      serials.add(si.getSID().getSerialNumber());
      assertTrue(si.verify(si.getSID().getSerialNumber().equals(alice.cert.getSerialNumber()) ? alice.cert : bob.cert, "BC"));
    }
    assertEquals(2, serials.size());
  }

  @Test
  void refusedWithoutKeyOrLicence() throws Exception {
    lannenor.security.core.Signer signer = new lannenor.security.core.Signer(false, true, true, false);
    CertificateInfo noKey = CoreFixtures.credential(alice, ca);
    noKey.privateKey = null;
    assertThrows(InitializationException.class, () -> signer.initSign(noKey));

    AuthKey.setJcaAuthStatus(129L, "XXX-XXX-XX,XXX-XXX-XX");
    try {
      InitializationException e = assertThrows(InitializationException.class,
          () -> new lannenor.security.core.Signer(false, true, true, false));
      assertEquals("Invalid Licence", e.getMessage());
    } finally {
      CoreFixtures.authorize();
    }
  }
}
