package lannenor.application.securewebforms.archive;

import static org.junit.jupiter.api.Assertions.*;

import lannenor.application.dbseal.ArchiveDb;
import lannenor.application.desksealonweb.archive.ArchiveDBUtil;

import org.junit.jupiter.api.Test;

/** Without DBResourceStr.properties the code keeps its ODBC defaults, which this JDK lacks. */
class DBConnectionTest {
  @Test
  void missingSettingsFileGivesTheDriverError() throws Exception {
    ArchiveDb.javaHome(false, null);
    ClassNotFoundException e = assertThrows(ClassNotFoundException.class, DBConnection::getConnectionObj);
    assertEquals("sun.jdbc.odbc.JdbcOdbcDriver", e.getMessage());
    assertFalse(new ArchiveDBUtil().createDatabase());
  }
}
