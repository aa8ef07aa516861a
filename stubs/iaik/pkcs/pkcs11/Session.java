/*
 * Stand-in for the IAIK PKCS#11 wrapper (a PKCS#11 token is a device, not rebuilt here).
 * A session with the token. Logging in with the PIN opens the PKCS#12 file that plays the
 * token's contents (the PIN is its password); every key entry becomes an RSA private key object
 * and a certificate object sharing one CKA_ID. Signing and decryption run with java.security
 * and the key never leaves the session.
 */
package iaik.pkcs.pkcs11;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

public class Session {
  public interface UserType {
    boolean SO = true;
    boolean USER = false;
  }

  private final String tokenFile;
  private final List<iaik.pkcs.pkcs11.objects.Object> objects = new ArrayList<>();
  private final Map<Long, java.security.PrivateKey> keys = new HashMap<>();
  private boolean open = true;
  private iaik.pkcs.pkcs11.objects.Object template;
  private java.security.PrivateKey operationKey;
  private boolean signing;

  Session(String tokenFile) {
    this.tokenFile = tokenFile;
  }

  public void login(boolean userType, char[] pin) throws TokenException {
    checkOpen();
    KeyStore contents;
    try (FileInputStream in = new FileInputStream(tokenFile)) {
      contents = KeyStore.getInstance("PKCS12");
      contents.load(in, pin);
      long handle = 0;
      for (Enumeration<String> e = contents.aliases(); e.hasMoreElements();) {
        String alias = e.nextElement();
        if (!contents.isKeyEntry(alias)) {
          continue;
        }
        byte[] id = alias.getBytes("UTF-8");
        keys.put(++handle, (java.security.PrivateKey) contents.getKey(alias, pin));
        objects.add(new RSAPrivateKey(handle, id));
        objects.add(new X509PublicKeyCertificate(++handle, id, contents.getCertificate(alias).getEncoded()));
      }
    } catch (Exception e) {
      throw new TokenException("CKR_PIN_INCORRECT");
    }
  }

  public void findObjectsInit(iaik.pkcs.pkcs11.objects.Object template) throws TokenException {
    checkOpen();
    this.template = template;
  }

  public iaik.pkcs.pkcs11.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
    checkOpen();
    List<iaik.pkcs.pkcs11.objects.Object> found = new ArrayList<>();
    for (iaik.pkcs.pkcs11.objects.Object o : objects) {
      if (found.size() < maxObjectCount && (template == null || template.getClass().isInstance(o))) {
        found.add(o);
      }
    }
    return found.toArray(new iaik.pkcs.pkcs11.objects.Object[0]);
  }

  public void findObjectsFinal() {
    template = null;
  }

  public void signInit(Mechanism mechanism, Key key) throws TokenException {
    operationKey = keyFor(mechanism, key);
    signing = true;
  }

  public byte[] sign(byte[] data) throws TokenException {
    if (operationKey == null || !signing) {
      throw new TokenException("CKR_OPERATION_NOT_INITIALIZED");
    }
    try {
      Signature rsa = Signature.getInstance("NONEwithRSA");
      rsa.initSign(operationKey);
      rsa.update(data);
      return rsa.sign();
    } catch (Exception e) {
      throw new TokenException("CKR_FUNCTION_FAILED: " + e.getMessage());
    } finally {
      operationKey = null;
    }
  }

  public void decryptInit(Mechanism mechanism, Key key) throws TokenException {
    operationKey = keyFor(mechanism, key);
    signing = false;
  }

  public byte[] decrypt(byte[] encryptedData) throws TokenException {
    if (operationKey == null || signing) {
      throw new TokenException("CKR_OPERATION_NOT_INITIALIZED");
    }
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      rsa.init(Cipher.DECRYPT_MODE, operationKey);
      return rsa.doFinal(encryptedData);
    } catch (Exception e) {
      throw new TokenException("CKR_ENCRYPTED_DATA_INVALID");
    } finally {
      operationKey = null;
    }
  }

  public void closeSession() {
    open = false;
    objects.clear();
    keys.clear();
  }

  private java.security.PrivateKey keyFor(Mechanism mechanism, Key key) throws TokenException {
    checkOpen();
    if (!Mechanism.RSA_PKCS.equals(mechanism)) {
      throw new TokenException("CKR_MECHANISM_INVALID");
    }
    java.security.PrivateKey k = (key == null) ? null : keys.get(key.getObjectHandle());
    if (k == null) {
      throw new TokenException("CKR_KEY_HANDLE_INVALID");
    }
    return k;
  }

  private void checkOpen() throws TokenException {
    if (!open) {
      throw new TokenException("CKR_SESSION_CLOSED");
    }
  }
}
