package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import static lannenor.security.csp.CspFixtures.run;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lannenor.security.csp.CspFixtures;

/** A cert8.db/key3.db pair made with Debian's NSS tools, read (and written) through CertKeyStore. */
class NetscapeKeyStoreTest {
  static File dir;
  static Certificate made;
  static Certificate other;
  static PrivateKey otherKey;

  @BeforeAll
  static void makeDatabase() throws Exception {
    dir = CspFixtures.homes("nssdb");
    Files.writeString(new File(dir, "pw").toPath(), "nss-secret\n");
    File a = CspFixtures.keyPair(dir, "a.p12", "PKCS12", "alice", "CN=Alice Test,O=Example", "p12pass");
    new File(dir, "db").mkdir();
    run(dir, "certutil", "-N", "-d", "dbm:db", "-f", "pw");
    run(dir, "pk12util", "-d", "dbm:db", "-i", "a.p12", "-k", "pw", "-W", "p12pass");
    made = CspFixtures.load(a, "PKCS12", "p12pass").getCertificate("alice");
    File b = CspFixtures.keyPair(dir, "b.p12", "PKCS12", "bob", "CN=Bob Test", "p12pass");
    other = CspFixtures.load(b, "PKCS12", "p12pass").getCertificate("bob");
    otherKey = (PrivateKey) CspFixtures.load(b, "PKCS12", "p12pass").getKey("bob", "p12pass".toCharArray());
  }

  static CertKeyStore open(File db, String password) throws Exception {
    CertKeyStore ks = new CertKeyStore();
    ks.load(new ByteArrayInputStream((db + "/").getBytes()), password.toCharArray());
    return ks;
  }

  @Test
  void listsTheCertificateAndYieldsTheKeyWithTheRightPassword() throws Exception {
    CertKeyStore ks = open(new File(dir, "db"), "nss-secret");
    assertEquals(Collections.singletonList("alice"), Collections.list(ks.aliases()));
    assertEquals(made, ks.getCertificate("alice"));
    assertSigns(ks, "alice", made);
  }

  @Test
  void aSecondStoreLeavesTheFirstUsable() throws Exception {
    CertKeyStore ks = open(new File(dir, "db"), "nss-secret");
    new CertKeyStore();
    assertEquals(made, ks.getCertificate("alice"));
  }

  static void assertSigns(CertKeyStore ks, String alias, Certificate cert) throws Exception {
    Signature s = Signature.getInstance("SHA256withRSA");
    s.initSign((PrivateKey) ks.getKey(alias, null));
    s.update("data".getBytes());
    byte[] sig = s.sign();
    s.initVerify(cert.getPublicKey());
    s.update("data".getBytes());
    assertTrue(s.verify(sig));
  }

  @Test
  void aKeyAddedIsWrittenToTheDatabaseReadBackAndDeletedAgain() throws Exception {
    File copy = new File(dir, "copy");
    copy.mkdir();
    for (String f : new String[] {"cert8.db", "key3.db"}) {
      Files.copy(new File(dir, "db/" + f).toPath(), new File(copy, f).toPath());
    }
    NetscapeKeyStore store = new NetscapeKeyStore();
    store.load(copy.getPath(), "nss-secret");
    store.setKeyEntry3("bob", otherKey, "nss-secret", new Certificate[] {other});
    store.clear();

    CertKeyStore ks = open(copy, "nss-secret");
    assertEquals(other, ks.getCertificate("bob"));
    assertEquals(made, ks.getCertificate("alice"));
    assertSigns(ks, "bob", other);
    // NSS itself still reads the files after the write.
    run(dir, "certutil", "-L", "-d", "dbm:copy", "-n", "alice");
    run(dir, "certutil", "-K", "-d", "dbm:copy", "-f", "pw");

    store = new NetscapeKeyStore();
    store.load(copy.getPath(), "nss-secret");
    store.deleteEntry("bob");
    store.clear();
    assertEquals(Collections.singletonList("alice"), Collections.list(open(copy, "nss-secret").aliases()));
  }

  @Test
  void aNonAsciiAliasIsWrittenWhole() throws Exception {
    File copy = new File(dir, "umlaut");
    copy.mkdir();
    for (String f : new String[] {"cert8.db", "key3.db"}) {
      Files.copy(new File(dir, "db/" + f).toPath(), new File(copy, f).toPath());
    }
    NetscapeKeyStore store = new NetscapeKeyStore();
    store.load(copy.getPath(), "nss-secret");
    store.setKeyEntry3("J\u00f6rg", otherKey, "nss-secret", new Certificate[] {other});
    store.clear();

    CertKeyStore ks = open(copy, "nss-secret");
    assertEquals(other, ks.getCertificate("J\u00f6rg"));
    assertSigns(ks, "J\u00f6rg", other);
    run(dir, "certutil", "-K", "-d", "dbm:umlaut", "-f", "pw");
  }

  @Test
  void refusesAWrongPassword() {
    IOException e = assertThrows(IOException.class, () -> open(new File(dir, "db"), "wrong"));
    assertTrue(e.getMessage().toLowerCase().contains("password"), e.getMessage());
  }
}
