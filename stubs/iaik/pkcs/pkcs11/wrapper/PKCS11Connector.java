/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * Connects to a module: the file named must exist, as a native library would have to.
 */
package iaik.pkcs.pkcs11.wrapper;

import java.io.File;
import java.io.IOException;

public class PKCS11Connector {
  public static PKCS11 connectToPKCS11Module(String pkcs11ModulePath) throws IOException {
    if (pkcs11ModulePath == null || !new File(pkcs11ModulePath).isFile()) {
      throw new IOException("PKCS#11 module not found: " + pkcs11ModulePath);
    }
    return new PKCS11(pkcs11ModulePath);
  }
}
