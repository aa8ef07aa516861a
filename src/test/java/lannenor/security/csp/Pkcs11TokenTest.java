package lannenor.security.csp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.csp.tellusCsp.keyStore.pkcs11.Pkcs11KeyStore;
import lannenor.security.csp.tellusCsp.keyStore.pkcs11.Pkcs11PrivateKey;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/** The token key store and a signature made on the token (the stand-in token of stubs/iaik). */
class Pkcs11TokenTest {
  static KeyStore token;

  @BeforeAll
  static void setUp() throws Exception {
    File home = CspFixtures.homes("pkcs11");
    File p12 = CspFixtures.keyPair(home, "token.p12", "PKCS12", "signer", "CN=Token Holder", "token-pin");
    token = CspFixtures.load(p12, "PKCS12", "token-pin");
    Files.writeString(new File(home, "lannenor/properties/tellus.provider").toPath(),
        "tellus.provider.count=1\ntellus.provider.1=PKCS11\ntellus.provider.1.count=1\n"
            + "tellus.provider.1.parameter.1.name=card\ntellus.provider.1.parameter.1.location=" + p12.getPath() + "\n");
    CspFixtures.authorise();
    Security.addProvider(new TellusProvider());
  }

  @Test
  void signsOnTheTokenAndTheSignatureVerifies() throws Exception {
    Pkcs11KeyStore store = new Pkcs11KeyStore();
    assertTrue(store.openKeyStore("TellusPKCS11-card", "token-pin"));
    assertEquals(Collections.singletonList("PKCS11card_0"), Collections.list(store.aliases()));
    assertEquals(token.getCertificate("signer"), store.getCertificate("PKCS11card_0"));
    assertEquals("PKCS11card_0", store.getAlias(token.getCertificate("signer")));
    WatermarkedPrivateKey key = store.getEntry("PKCS11card_0");
    assertTrue(key.wrappedKey instanceof Pkcs11PrivateKey);

    Signature onToken = Signature.getInstance("TellusSHA256withRSA", "Tellus");
    onToken.initSign(key);
    onToken.update("signed on the card".getBytes());
    byte[] sig = onToken.sign();
    store.closeKeyStore();

    Signature check = Signature.getInstance("SHA256withRSA", "SunRsaSign");
    check.initVerify(token.getCertificate("signer").getPublicKey());
    check.update("signed on the card".getBytes());
    assertTrue(check.verify(sig));
  }

  @Test
  void eachInitSignChoosesTheBackEndOfItsOwnKey() throws Exception {
    Pkcs11KeyStore store = new Pkcs11KeyStore();
    assertTrue(store.openKeyStore("TellusPKCS11-card", "token-pin"));
    KeyPair software = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    Signature s = Signature.getInstance("TellusSHA256withRSA", "Tellus");
    // After a verify, the token key signs; after the token key, the software key signs.
    s.initVerify(software.getPublic());
    s.initSign(store.getEntry("PKCS11card_0"));
    assertTrue(verifies(token.getCertificate("signer").getPublicKey(), sign(s)));
    s.initSign(software.getPrivate());
    assertTrue(verifies(software.getPublic(), sign(s)));
    store.closeKeyStore();
  }

  static final byte[] DATA = "signed on the card".getBytes();

  static byte[] sign(Signature s) throws Exception {
    s.update(DATA);
    return s.sign();
  }

  static boolean verifies(PublicKey key, byte[] sig) throws Exception {
    Signature check = Signature.getInstance("SHA256withRSA", "SunRsaSign");
    check.initVerify(key);
    check.update(DATA);
    return check.verify(sig);
  }

  @Test
  void aWrongPinOrAnUnknownTokenOpensNothing() throws Exception {
    assertFalse(new Pkcs11KeyStore().openKeyStore("TellusPKCS11-card", "wrong-pin"));
    assertFalse(new Pkcs11KeyStore().openKeyStore("TellusPKCS11-none", "token-pin"));
  }
}
