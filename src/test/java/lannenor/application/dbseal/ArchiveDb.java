package lannenor.application.dbseal;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * Test helper for the archive database: a java.home and user.home of the test's holding the
 * shipped DBResourceStr.properties, and plain JDBC on the database that file names.
 */
public final class ArchiveDb {
  private static final String SETTINGS = "/lannenor/properties/DBResourceStr.properties";

  /** Points java.home and user.home at a new folder; logConfig (or null) becomes logconfig.properties. */
  public static File javaHome(boolean withSettings, String logConfig) throws Exception {
    java.security.Security.getProviders();
    new java.util.Date().toString();
    File home = Files.createTempDirectory("dbseal").toFile();
    File props = new File(home, "lannenor/properties");
    props.mkdirs();
    if (withSettings)
      try (InputStream in = ArchiveDb.class.getResourceAsStream(SETTINGS)) {
        Files.copy(in, new File(props, "DBResourceStr.properties").toPath());
      }
    if (logConfig != null) Files.writeString(new File(props, "logconfig.properties").toPath(), logConfig);
    System.setProperty("java.home", home.getPath());
    System.setProperty("user.home", home.getPath());
    return home;
  }

  public static Connection connect() throws Exception {
    Properties p = new Properties();
    try (InputStream in = ArchiveDb.class.getResourceAsStream(SETTINGS)) { p.load(in); }
    return DriverManager.getConnection(p.getProperty("IDS_DSN_NAME"));
  }

  public static void update(String... sql) throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement()) {
      for (String q : sql) s.executeUpdate(q);
    }
  }

  /** The number of rows a query returns. */
  public static int count(String sql) throws Exception {
    try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
      int n = 0;
      while (rs.next()) n++;
      return n;
    }
  }

  /** Drops the archive tables so that each test class starts from an empty database. */
  public static void dropTables() throws Exception {
    update("drop table if exists tblTransactionInfo", "drop table if exists tblSignatureInfo",
        "drop table if exists AuditTrail", "drop table if exists tblTransactionArchive");
  }
}
