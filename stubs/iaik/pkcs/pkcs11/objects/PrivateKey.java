/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 */
package iaik.pkcs.pkcs11.objects;

public class PrivateKey extends Key {
  public PrivateKey() {
  }

  public PrivateKey(long objectHandle, byte[] id) {
    super(objectHandle, id);
  }
}
