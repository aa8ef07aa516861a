/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * Arguments of Module.initialize; callers pass null.
 */
package iaik.pkcs.pkcs11;

public interface InitializeArgs {
}
