package lannenor.application.desksealonweb.archive;

import static lannenor.application.dbseal.ArchiveDb.count;
import static org.junit.jupiter.api.Assertions.*;

import lannenor.application.dbseal.ArchiveDb;
import lannenor.application.securewebforms.archive.DBConnection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The archive tables over the connection that DBConnection opens from DBResourceStr.properties. */
class ArchiveDBUtilTest {
  @BeforeAll
  static void database() throws Exception {
    ArchiveDb.javaHome(true, null);
    ArchiveDb.dropTables();
  }

  @Test
  void createsFillsCleansAndEmptiesTheArchive() throws Exception {
    ArchiveDBUtil util = new ArchiveDBUtil();
    assertEquals("archive", DBConnection.getConnectionObj().getMetaData().getUserName());
    assertTrue(util.createDatabase());
    assertFalse(util.createDatabase(), "the tables exist already");

    assertTrue(util.insertDataInTransactionInfo("T1", "contract.pdf", 2));
    assertTrue(util.insertDataInSignerInfo("T1", 1, "CN=Alice", "2024/03/05 9:7:30"));
    assertFalse(util.insertDataInSignerInfo("T1", 2, "CN=Bob", "5 March"), "a signing time the pattern does not read");
    assertEquals(1, count("select * from tblSignatureInfo where TransactionID='T1' and SignerName='CN=Alice'"
        + " and SigningTime = timestamp '2024-03-05 09:07:30'"));

    assertTrue(util.updateDB("insert into AuditTrail (TransactionID, Revocation, Trust) values ('T1', 0, 0)"));
    assertTrue(util.updateDB("insert into AuditTrail (TransactionID, Revocation) values ('T2', 0)"));
    assertTrue(util.updateDB("insert into tblSignatureInfo (TransactionID, SignatureNo) values ('T2', 1)"));
    assertFalse(util.updateDB("insert into nowhere values (1)"));
    assertTrue(util.cleanDatabase());
    assertEquals(1, count("select * from AuditTrail"));
    assertEquals(1, count("select * from tblSignatureInfo"));
    assertEquals(1, count("select * from tblTransactionInfo"));

    assertTrue(util.emptyDatabase());
    assertEquals(0, count("select * from pg_tables where tablename in ('tbltransactioninfo','tblsignatureinfo','audittrail')"));
    assertFalse(util.emptyDatabase(), "nothing left to drop");
    assertFalse(util.cleanDatabase());
  }
}
