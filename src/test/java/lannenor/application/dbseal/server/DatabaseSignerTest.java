package lannenor.application.dbseal.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.util.Base64;

import lannenor.application.dbseal.ArchiveDb;
import lannenor.application.dbseal.resultxml.ResultSetToXml;
import lannenor.security.core.Signer;
import lannenor.security.core.Verifier;
import lannenor.security.csp.CertificateInfo;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;

/** DatabaseSigner and DBSigner sign the rows of a query; the signature holds over those rows only. */
class DatabaseSignerTest {
  static Connection db;
  static CertificateInfo key = new CertificateInfo();

  @BeforeAll
  static void database() throws Exception {
    ArchiveDb.javaHome(true, null);
    ArchiveDb.update("drop table if exists ledger", "create table ledger (id INTEGER, amount VARCHAR(20))",
        "insert into ledger values (1, '10.00')", "insert into ledger values (2, '32.50')");
    db = ArchiveDb.connect();
    TestCerts ca = TestCerts.ca("CN=Test CA");
    TestCerts signer = ca.issue("CN=Alice", 2, -1, null);
    key.privateKey = signer.keys.getPrivate();
    key.certificate = signer.cert;
    key.certificateChain = new Certificate[] {signer.cert, ca.cert};
  }

  static java.sql.ResultSet rows() throws Exception {
    return db.createStatement().executeQuery("select id, amount from ledger order by id");
  }

  /**
   * The signing engine as the signers make it, without the key-selection dialog: it registers the
   * Tellus provider, which the signer's constructor has authorised with the code's own key.
   */
  static Signer engine() throws Exception {
    return new Signer("SHA1withRSA", "", false, true, false, false);
  }

  /** Verifies a Base64 signature over the Base64 SHA-1 digest of the rows' XML, as DBVerify does. */
  static boolean verifies(String signature) throws Exception {
    return verifies(signature, new ResultSetToXml().toXml(rows(), new StringBuffer()).getBytes("UTF-8"));
  }

  static boolean verifies(String signature, byte[] data) throws Exception {
    byte[] hash = MessageDigest.getInstance("SHA").digest(data);
    Verifier v = new Verifier("SHA1withRSA");
    v.loadData(new ByteArrayInputStream(Base64.getEncoder().encodeToString(hash).getBytes()));
    v.setSignature(Base64.getMimeDecoder().decode(signature));
    return v.verify();
  }

  @Test
  void bothSignersSignTheRowsAndAChangedRowFails() throws Exception {
    DatabaseSigner ds = new DatabaseSigner();
    ds.signer = engine();
    ds.provider = key;
    ds.addResultSet(rows());
    assertTrue(ds.sign(), ds.getStatus());

    DBSigner twin = new DBSigner();
    twin.m_sigEngine = engine();
    twin.m_certInfo = key;
    twin.addResultSet(rows());
    assertTrue(twin.sign(), twin.getErrorMessage());

    assertTrue(verifies(ds.getSignature()));
    assertTrue(verifies(twin.getSignature()));
    assertThrows(CannotInitAlgorithmException.class, () -> ds.setAlgorithm("MD5withRSA"), "the key is set already");
    ArchiveDb.update("update ledger set amount = '99.00' where id = 2");
    assertFalse(verifies(ds.getSignature()));
    assertFalse(verifies(twin.getSignature()));
  }

  @Test
  void aStreamIsSignedToItsEnd() throws Exception {
    DatabaseSigner ds = new DatabaseSigner();
    ds.signer = engine();
    ds.provider = key;
    // available() of a SequenceInputStream counts only its current part.
    ds.addStream(new SequenceInputStream(new ByteArrayInputStream("id=1;".getBytes()), new ByteArrayInputStream("id=2;".getBytes())));
    assertTrue(ds.sign(), ds.getStatus());
    assertTrue(verifies(ds.getSignature(), "id=1;id=2;".getBytes()));
  }

  @Test
  void aSecondSignatureCoversTheTextAddedSinceAndARetryTheSameText() throws Exception {
    DatabaseSigner ds = new DatabaseSigner();
    ds.signer = engine();
    ds.provider = key;
    DBSigner twin = new DBSigner();
    twin.m_sigEngine = engine();
    twin.m_certInfo = key;
    ds.addText("first");
    twin.addText("first");
    assertTrue(ds.sign() && ds.sign(), ds.getStatus());
    assertTrue(twin.sign() && twin.sign(), twin.getErrorMessage());
    assertTrue(verifies(ds.getSignature(), "first".getBytes()));
    assertTrue(verifies(twin.getSignature(), "first".getBytes()));
    ds.addText("second");
    twin.addText("second");
    assertTrue(ds.sign(), ds.getStatus());
    assertTrue(twin.sign(), twin.getErrorMessage());
    assertTrue(verifies(ds.getSignature(), "second".getBytes()));
    assertTrue(verifies(twin.getSignature(), "second".getBytes()));
  }
}
