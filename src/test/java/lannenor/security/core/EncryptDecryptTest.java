package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.security.cert.Certificate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;
import testutil.UserKeyStore;

/**
 * Encryptor (EncryptPKCS7) envelopes data for two recipients; the built Pkcs7Decryptor
 * (DecryptPKCS7) finds each recipient's key in the installed "JKS" provider and decrypts; a key
 * that is no recipient's is refused. The issuer's common name is a UTF8String, as openssl and
 * RFC 5280 write it.
 */
class EncryptDecryptTest {
  static TestCerts ca, alice, bob, carol;
  static File aliceStore, bobStore, carolStore;
  static final byte[] DATA = "The merger closes on Friday at noon, keep it quiet.".getBytes();

  @BeforeAll
  static void setUp() throws Exception {
    File home = CoreFixtures.home();
    CoreFixtures.authorize();
    CoreFixtures.properties(home, "tellus.servercfg",
        "tellus.server.decryption.silent=1\ntellus.server.decryption.JKS.password=pw\n");
    ca = TestCerts.ca("CN=Envelope_CA,O=Test");
    alice = ca.issue("CN=Alice,O=Test", 41, -1, null);
    bob = ca.issue("CN=Bob,O=Test", 42, -1, null);
    carol = ca.issue("CN=Carol,O=Test", 43, -1, null);
    aliceStore = alice.p12(new File(home, "alice.p12"), "pw", ca.cert);
    bobStore = bob.p12(new File(home, "bob.p12"), "pw", ca.cert);
    carolStore = carol.p12(new File(home, "carol.p12"), "pw", ca.cert);
    UserKeyStore.install();
  }

  @Test
  void eachRecipientDecryptsOthersAreRefused() throws Exception {
    Encryptor encryptor = new Encryptor(true);
    encryptor.setInputData(DATA);
    encryptor.setAlgorithm("AES/CBC/PKCS5Padding");
    encryptor.setKeyLength(128);
    encryptor.setRecipients(new Certificate[] {alice.cert, bob.cert});
    encryptor.encrypt();
    byte[] enveloped = encryptor.getEncryptedData();

    UserKeyStore.file = aliceStore;
    assertArrayEquals(DATA, new Pkcs7Decryptor(enveloped).getKeyData());
    UserKeyStore.file = bobStore;
    Pkcs7Decryptor forBob = new Pkcs7Decryptor(enveloped);
    forBob.wipe();
    assertArrayEquals(DATA, forBob.getKeyData());
    assertEquals("AES", forBob.getAlias());
    UserKeyStore.file = carolStore;
    assertThrows(DecryptException.class, () -> new Pkcs7Decryptor(enveloped).wipe());
  }
}
