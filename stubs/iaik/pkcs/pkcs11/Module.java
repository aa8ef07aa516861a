/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * A PKCS#11 module with one slot whose token is always present. As with a native library,
 * initialization holds for the whole process, whichever Module object made it.
 */
package iaik.pkcs.pkcs11;

import java.util.HashSet;
import java.util.Set;

import iaik.pkcs.pkcs11.wrapper.PKCS11;

public class Module {
  private static final Set<String> initializedModules = new HashSet<>();
  private final PKCS11 pkcs11;

  protected Module(PKCS11 pkcs11) {
    this.pkcs11 = pkcs11;
  }

  public void initialize(InitializeArgs initArgs) throws TokenException {
    synchronized (initializedModules) {
      if (!initializedModules.add(pkcs11.getModuleFile())) {
        throw new TokenException("CKR_CRYPTOKI_ALREADY_INITIALIZED");
      }
    }
  }

  public void finalize(Object reserved) throws TokenException {
    synchronized (initializedModules) {
      if (!initializedModules.remove(pkcs11.getModuleFile())) {
        throw new TokenException("CKR_CRYPTOKI_NOT_INITIALIZED");
      }
    }
  }

  public Slot[] getSlotList(boolean tokenPresent) throws TokenException {
    synchronized (initializedModules) {
      if (!initializedModules.contains(pkcs11.getModuleFile())) {
        throw new TokenException("CKR_CRYPTOKI_NOT_INITIALIZED");
      }
    }
    return new Slot[] {new Slot(pkcs11)};
  }
}
