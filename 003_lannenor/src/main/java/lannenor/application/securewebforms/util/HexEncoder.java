package lannenor.application.securewebforms.util;

/**
 * Writes bytes as lowercase hexadecimal text, two digits a byte.
 */
public class HexEncoder {
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  public String encode(byte[] data) {
    StringBuffer out = new StringBuffer(data.length * 2);
    for (int i = 0; i < data.length; i++) {
      out.append(DIGITS[(data[i] >> 4) & 0x0f]).append(DIGITS[data[i] & 0x0f]);
    }
    return out.toString();
  }
}
