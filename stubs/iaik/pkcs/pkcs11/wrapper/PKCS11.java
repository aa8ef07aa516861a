/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * The connection to one PKCS#11 module. For this stand-in the module file is a PKCS#12 file:
 * its RSA key and certificate are what the module's one token holds.
 */
package iaik.pkcs.pkcs11.wrapper;

public class PKCS11 {
  private final String moduleFile;

  PKCS11(String moduleFile) {
    this.moduleFile = moduleFile;
  }

  /** The PKCS#12 file that plays the token's contents. */
  public String getModuleFile() {
    return moduleFile;
  }
}
