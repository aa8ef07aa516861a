package lannenor.application.securewebforms.util;

import lannenor.security.csp.tellusCsp.util.ByteArray;

/**
 * Writes bytes as lowercase hexadecimal text, two digits a byte.
 */
public class HexEncoder {

  public String encode(byte[] data) {
    return ByteArray.toHex(data);
  }
}
