/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * A certificate object; getValue gives its DER encoding (CKA_VALUE).
 */
package iaik.pkcs.pkcs11.objects;

public class X509PublicKeyCertificate extends Object {
  private final byte[] value;

  public X509PublicKeyCertificate() {
    this(-1L, null, null);
  }

  public X509PublicKeyCertificate(long objectHandle, byte[] id, byte[] value) {
    super(objectHandle, id);
    this.value = value;
  }

  public byte[] getValue() {
    return value;
  }
}
