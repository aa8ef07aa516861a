package lannenor.security.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import testutil.MainRunner;

/** EnumEncrypt.main lists the cipher algorithms of every installed provider. */
class EnumEncryptTest {
  @Test
  void mainPrintsTheCiphers() throws Exception {
    File home = CoreFixtures.home();
    MainRunner.Result r = MainRunner.run(home, home, "lannenor.security.core.EnumEncrypt");
    assertEquals(0, r.exit, r.output);
    assertTrue(r.output.matches("(?s).*\\t\\d+\\.  AES\\R.*"), r.output);
    assertTrue(r.output.matches("(?s).*\\t\\d+\\.  DESede\\R.*"), r.output);
  }
}
