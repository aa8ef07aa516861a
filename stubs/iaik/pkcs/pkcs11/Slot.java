/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.PKCS11;

public class Slot {
  private final PKCS11 pkcs11;

  Slot(PKCS11 pkcs11) {
    this.pkcs11 = pkcs11;
  }

  public Token getToken() {
    return new Token(pkcs11);
  }
}
