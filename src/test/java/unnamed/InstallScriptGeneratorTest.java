package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.MainRunner;

/** InstallScriptGenerator.main writes install.sh from template.sh behind the HOST line. */
class InstallScriptGeneratorTest {
  @TempDir File work;

  @Test
  void writesInstallScriptWithQuotedHost() throws Exception {
    Files.writeString(new File(work, "template.sh").toPath(), "echo start\r\nftp $HOST\n");
    MainRunner.run(work, work, "unnamed.InstallScriptGenerator", "ftp.local'x");
    assertEquals("HOST='ftp.local'\\''x'\necho start\nftp $HOST\n",
        Files.readString(new File(work, "install.sh").toPath()));
  }

  @Test
  void missingHostPrintsUsage() throws Exception {
    assertTrue(MainRunner.run(work, work, "unnamed.InstallScriptGenerator").output
        .contains("Usage: java SetFtpUrl INSTALLFTPSITE"));
    assertFalse(new File(work, "install.sh").exists());
  }

  @Test
  void missingTemplateKeepsTheInstallScript() throws Exception {
    Files.writeString(new File(work, "install.sh").toPath(), "HOST='old'\n");
    MainRunner.run(work, work, "unnamed.InstallScriptGenerator", "ftp.local");
    assertEquals("HOST='old'\n", Files.readString(new File(work, "install.sh").toPath()));
  }
}
