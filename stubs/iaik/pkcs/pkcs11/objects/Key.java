/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 */
package iaik.pkcs.pkcs11.objects;

public class Key extends Object {
  public Key() {
  }

  public Key(long objectHandle, byte[] id) {
    super(objectHandle, id);
  }
}
