/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * A handle to an RSA private key that stays on the token.
 */
package iaik.pkcs.pkcs11.objects;

public class RSAPrivateKey extends PrivateKey {
  public RSAPrivateKey() {
  }

  public RSAPrivateKey(long objectHandle, byte[] id) {
    super(objectHandle, id);
  }
}
