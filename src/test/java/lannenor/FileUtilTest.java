package lannenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

/** File helpers. */
class FileUtilTest {

  @Test
  void tempFileReadsBackAndDigestsAsHex() throws Exception {
    String path = FileUtil.writeTempFile("abc".getBytes(), null);
    try {
      assertArrayEquals("abc".getBytes(), FileUtil.readFile(path));
      assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileUtil.digest("SHA-1", FileUtil.readFile(path)));
      assertNull(FileUtil.digest("NO-SUCH-DIGEST", new byte[1]));
    } finally {
      new File(path).delete();
    }
  }

  @Test
  void missingFileIsReported() {
    assertThrows(FileNotFoundException.class, () -> FileUtil.readFile("/nonexistent/x.bin"));
  }

  @Test
  void aSeekableFileReportsWhetherAWriteTookPlace() throws Exception {
    File f = File.createTempFile("seekable", ".bin");
    try {
      lannenor.util.SeekableFile w = new lannenor.util.SeekableFile(f.getPath(), lannenor.util.SeekableFile.MODE_WRITE);
      assertTrue(w.writeString("abc"));
      w.close();
      lannenor.util.SeekableFile r = new lannenor.util.SeekableFile(f.getPath(), lannenor.util.SeekableFile.MODE_READ);
      assertFalse(r.writeBytes("xyz".getBytes()));
      assertArrayEquals("abc".getBytes(), r.readAll());
      r.close();
    } finally {
      f.delete();
    }
  }
}
