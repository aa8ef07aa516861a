/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * The token supports raw RSA with PKCS#1 padding only.
 */
package iaik.pkcs.pkcs11;

import iaik.pkcs.pkcs11.wrapper.PKCS11;

public class Token {
  private final PKCS11 pkcs11;

  Token(PKCS11 pkcs11) {
    this.pkcs11 = pkcs11;
  }

  public Mechanism[] getMechanismList() {
    return new Mechanism[] {Mechanism.RSA_PKCS};
  }

  public Session openSession(boolean serialSession, boolean rwSession, Object application, Object notify) {
    return new Session(pkcs11.getModuleFile());
  }
}
