package lannenor.application.dbseal.audittrail;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.Date;

import lannenor.application.dbseal.ArchiveDb;
import lannenor.application.desksealonweb.archive.ArchiveDBUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AuditLog writes the operations logconfig.properties enables; AuditTrail's queries find them. */
class AuditLogTest {
  static AuditTrail trail;

  @BeforeAll
  static void database() throws Exception {
    ArchiveDb.javaHome(true, "LogSignEnabling=1\nLogOnlineVerf=1\nLogOfflineVerf=0\nLogSuccess=1\nLogFailure=1\n");
    ArchiveDb.dropTables();
    assertTrue(new ArchiveDBUtil().createDatabase());
    trail = new AuditTrail();
    trail.initialize();
  }

  static int rows(ResultSet rs) throws Exception {
    int n = 0;
    while (rs.next()) n++;
    return n;
  }

  @Test
  void logsEnabledOperationsAndQueriesThemByTypeStatusAndDate() throws Exception {
    Date before = new Date(System.currentTimeMillis() - 60000);
    AuditLog.auditLog(1, "X1", 1, "Success", true, -1, -1, -1, -1, null, null, null, null, 0);
    AuditLog.auditLog(2, "X1", 1, "Data integrity check failed", false, 1, 2, 2, 2, new Date(), "CN=Alice", null, null, 1);
    AuditLog.auditLog(3, "X1", 1, "offline", true, 0, 0, 0, 0, null, null, null, null, 1);

    ResultSet signed = trail.getEntriesForOperationType(1);
    assertTrue(signed.next());
    assertEquals("X1", signed.getString("TransactionID"));
    assertEquals("Success", signed.getString("Result"));
    assertEquals(0, signed.getInt("OperationStatus"));
    assertFalse(signed.next());
    ResultSet failed = trail.GetEntriesForOperationStatusType(1);
    assertTrue(failed.next());
    assertEquals(2, failed.getInt("OperationType"));
    assertEquals("CN=Alice", failed.getString("SignerName"));
    assertEquals(0, rows(trail.getEntriesForOperationType(3)), "off-line verification is not enabled");
    assertEquals(2, rows(trail.GetEntriesForDates(before, new Date(System.currentTimeMillis() + 60000))));
    assertEquals(0, rows(trail.GetEntriesForDates(new Date(0), before)));
    trail.closeStatement();
    assertThrows(AuditTrailException.class, trail::closeStatement);
  }

  @Test
  void anEntryWithoutTransactionIdIsStoredAndAnOpenDateBoundIsLeftOut() throws Exception {
    AuditTrail own = new AuditTrail();
    own.initialize(ArchiveDb.connect());
    Date early = new Date(86400000L);
    own.createNewEntry(null, 1, 7, null, 0, 0, 0, 0, 0, null, early, null, null, null, 0);
    assertEquals(1, ArchiveDb.count("select * from AuditTrail where OperationType=7 and TransactionID is null"));
    ResultSet upToEarly = own.GetEntriesForDates(null, early);
    assertTrue(upToEarly.next());
    assertEquals(7, upToEarly.getInt("OperationType"));
    assertFalse(upToEarly.next());
    assertEquals(0, rows(own.GetEntriesForDates(new Date(System.currentTimeMillis() + 60000), null)));
    own.closeStatement();
  }

  @Test
  void savepointRollsBackAndRollbackNeedsOne() throws Exception {
    AuditTrail own = new AuditTrail();
    own.initialize(ArchiveDb.connect());
    assertThrows(AuditTrailException.class, own::rollbackToSavepoint);
    own.insertSavepoint();
    own.createNewEntry("R1", 1, 1, null, 0, 0, 0, 0, 0, null, new Date(), null, null, null, 0);
    own.rollbackToSavepoint();
    assertEquals(0, ArchiveDb.count("select * from AuditTrail where TransactionID='R1'"));
    AuditTrailException e = assertThrows(AuditTrailException.class, () -> new AuditTrail().initialize(null));
    assertTrue(e.getMessage().contains("empty Connection"), e.getMessage());
  }
}
