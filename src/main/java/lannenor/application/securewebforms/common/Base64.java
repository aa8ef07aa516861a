package lannenor.application.securewebforms.common;

/**
 * Base64 text of binary data as RFC 2045 writes it, in lines of 76 characters ending in CR LF.
 * Decoding skips white space and
 * answers null for text that is not Base64.
 */
public class Base64 {

  public String encodeBytes(byte[] data) {
    return java.util.Base64.getMimeEncoder().encodeToString(data);
  }

  public String encode(byte[] data) {
    return encodeBytes(data);
  }

  public byte[] decode(String text) {
    return decode(text.getBytes(), 0, text.length());
  }

  public byte[] decode(byte[] text, int offset, int length) {
    StringBuffer clean = new StringBuffer(length);
    for (int i = offset; i < offset + length; i++) {
      if (!Character.isWhitespace((char) text[i])) {
        clean.append((char) (text[i] & 0xff));
      }
    }
    try {
      return java.util.Base64.getDecoder().decode(clean.toString());
    }
    catch (IllegalArgumentException notBase64) {
      return null;
    }
  }

  public byte[] decodeBytes(byte[] text, int offset, int length) {
    return decode(text, offset, length);
  }
}
