/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * An object on the token: its handle and its CKA_ID. A new object with no handle is a search
 * template that matches every token object of its class.
 */
package iaik.pkcs.pkcs11.objects;

public class Object {
  private final long objectHandle;
  private final byte[] id;

  public Object() {
    this(-1L, null);
  }

  public Object(long objectHandle, byte[] id) {
    this.objectHandle = objectHandle;
    this.id = id;
  }

  public long getObjectHandle() {
    return objectHandle;
  }

  public byte[] getId() {
    return id;
  }
}
