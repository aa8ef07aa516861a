/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 */
package iaik.pkcs.pkcs11;

public class Mechanism {
  /** CKM_RSA_PKCS: raw RSA with PKCS#1 v1.5 padding. */
  public static final Mechanism RSA_PKCS = new Mechanism(1L, "CKM_RSA_PKCS");

  private final long code;
  private final String name;

  private Mechanism(long code, String name) {
    this.code = code;
    this.name = name;
  }

  public boolean equals(Object other) {
    return other instanceof Mechanism && ((Mechanism) other).code == code;
  }

  public int hashCode() {
    return (int) code;
  }

  public String toString() {
    return name;
  }
}
