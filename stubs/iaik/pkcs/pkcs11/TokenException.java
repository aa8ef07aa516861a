/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 */
package iaik.pkcs.pkcs11;

public class TokenException extends Exception {
  public TokenException() {
    super();
  }

  public TokenException(String message) {
    super(message);
  }
}
