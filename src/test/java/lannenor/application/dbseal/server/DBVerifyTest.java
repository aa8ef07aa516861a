package lannenor.application.dbseal.server;

import static lannenor.application.dbseal.ArchiveDb.count;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.Base64;

import lannenor.application.dbseal.ArchiveDb;
import lannenor.application.desksealonweb.archive.ArchiveDBUtil;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testutil.TestCerts;

/** The sign form archives the rows and writes an audit row; verify2 checks the archived signature. */
class DBVerifyTest {
  static Connection callerDb;

  @BeforeAll
  static void database() throws Exception {
    ArchiveDb.javaHome(true, "LogSignEnabling=1\nLogOnlineVerf=1\nLogOfflineVerf=1\nLogSuccess=1\nLogFailure=1\n");
    ArchiveDb.dropTables();
    assertTrue(new ArchiveDBUtil().createDatabase());
    ArchiveDb.update("drop table if exists orders", "create table orders (id INTEGER, item VARCHAR(20), qty INTEGER)",
        "insert into orders values (1, 'bolts', 40)", "insert into orders values (2, 'nuts', 60)");
    callerDb = ArchiveDb.connect();
  }

  /** A DBVerify made behind its licence check: the constructor's own initialisation without the check. */
  static DBVerify behindLicence() throws Exception {
    DBVerify v = (DBVerify) sun.reflect.ReflectionFactory.getReflectionFactory()
        .newConstructorForSerialization(DBVerify.class, Object.class.getDeclaredConstructor()).newInstance();
    Method init = DBVerify.class.getDeclaredMethod("initialize");
    init.setAccessible(true);
    init.invoke(v);
    return v;
  }

  static String sign(String tbs) throws Exception {
    TestCerts ca = TestCerts.ca("CN=Test CA");
    TestCerts signer = ca.issue("CN=Alice", 2, -1, null);
    CMSSignedDataGenerator g = new CMSSignedDataGenerator();
    g.addSigner(signer.keys.getPrivate(), signer.cert, CMSSignedDataGenerator.DIGEST_SHA1);
    g.addCertificatesAndCRLs(java.security.cert.CertStore.getInstance("Collection",
        new java.security.cert.CollectionCertStoreParameters(java.util.List.of(signer.cert, ca.cert)), "BC"));
    return Base64.getEncoder().encodeToString(g.generate(new CMSProcessableByteArray(tbs.getBytes()), false, "BC").getEncoded());
  }

  @Test
  void licenceCheckStaysInForce() {
    Exception e = assertThrows(Exception.class, DBVerify::new);
    assertEquals("License could not be validated", e.getMessage());
  }

  @Test
  void signFormArchivesTheRowsAndVerify2ChecksTheStoredSignature() throws Exception {
    DBVerify form = behindLicence();
    form.loadResultSet(callerDb.createStatement().executeQuery("select id, item, qty from orders order by id"), "orders");
    String html = form.buildSignForm("X1", 1, "verify.jsp");
    assertTrue(html.contains("<form action=\"verify.jsp\""), html);
    assertTrue(html.contains("name=\"XID\" type=\"hidden\" value=\"X1\""), html);
    assertTrue(html.contains("var strXMLData=\"") && html.contains("bolts"), html);
    String tbs = html.replaceAll("(?s).*name=\"TBSData\" type=\"hidden\" value=\"([^\"]*)\".*", "$1");
    assertEquals(1, count("select * from tblTransactionArchive where TransactionID='X1' and Version=1 and Metadata='id,item,qty'"));
    assertEquals(1, count("select * from AuditTrail where TransactionID='X1' and OperationType=1"));

    DBVerify online = behindLicence();
    online.setConnection(callerDb);
    online.setSignature(sign(tbs));
    online.verify2("X1", 1, false);
    assertEquals(0, online.getVerifyStatus(), online.getFinalResult());

    DBVerify offline = behindLicence();
    offline.setConnection(callerDb);
    offline.verify2("X1", 1, false);
    assertEquals(0, offline.getVerifyStatus(), "the signature stored by the online check");
    assertEquals(1, count("select * from AuditTrail where TransactionID='X1' and OperationType=3"));

    ArchiveDb.update("update orders set qty = 40 where id = 1"); // the same values, stored in another order
    DBVerify moved = behindLicence();
    moved.setConnection(callerDb);
    moved.verify2("X1", 1, false);
    assertEquals(0, moved.getVerifyStatus(), "the same rows");

    ArchiveDb.update("update orders set qty = 41 where id = 1");
    DBVerify changed = behindLicence();
    changed.setConnection(callerDb);
    changed.verify2("X1", 1, false);
    assertEquals(1, changed.getVerifyStatus(), "a changed row");
  }

  @Test
  void aStreamIsReadToItsEnd() throws Exception {
    DBVerify form = behindLicence();
    // available() of a SequenceInputStream counts only its current part.
    form.updateFromStream(new java.io.SequenceInputStream(new java.io.ByteArrayInputStream("id=1;".getBytes()),
        new java.io.ByteArrayInputStream("id=2;".getBytes())));
    String tbs = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA").digest("id=1;id=2;".getBytes()));
    assertTrue(form.buildSignForm("X3", 1, "verify.jsp").contains("name=\"TBSData\" type=\"hidden\" value=\"" + tbs + "\""));
  }

  @Test
  void unknownTransactionAndUnsignedEntryAreRefused() throws Exception {
    assertThrows(InvalidTransactionException.class, () -> behindLicence().verify2("nope", 1, false));
    DBVerify form = behindLicence();
    form.loadResultSet(callerDb.createStatement().executeQuery("select item from orders"), "orders");
    form.buildSignForm("X2", 1, "verify.jsp");
    assertThrows(InvalidTransactionException.class, () -> behindLicence().verify2("X2", 1, false), "nothing signed yet");
  }
}
