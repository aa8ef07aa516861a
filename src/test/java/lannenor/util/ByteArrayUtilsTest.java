package lannenor.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Pattern search in byte buffers. */
class ByteArrayUtilsTest {

  @Test
  void aTextPatternIsFoundFromTheFrontOrFromTheBack() {
    byte[] buffer = "abcab".getBytes();
    assertEquals(0, ByteArrayUtils.indexOf(buffer, "ab"));
    assertEquals(5, ByteArrayUtils.lastIndexOf(buffer, "ab"));
  }
}
