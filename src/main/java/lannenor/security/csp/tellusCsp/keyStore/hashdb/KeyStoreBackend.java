/*
 * Operations CertKeyStore needs from its store: load with a path prefix and password, walk entries
 * by index through size and aliasAt, read each alias's date, chain length, key bytes and
 * certificate bytes by position, and add, delete, clear or store entries. Every operation reports
 * failure as KeyStoreException.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;

public interface KeyStoreBackend
{
  /**
   * i is the chain position; CertKeyStore asks for 0 when caching and for 1 up to chainLength - 1
   * in getCertificateChain, and treats null as no certificate.
   */
  public abstract byte[] getCertificateBytes(String s, int i)
    throws KeyStoreException;

  public abstract void load(String s, String s1)
    throws KeyStoreException;

  public abstract int size()
    throws KeyStoreException;

  public abstract String aliasAt(int i)
    throws KeyStoreException;

  public abstract boolean isKeyEntry(String s)
    throws KeyStoreException;

  public abstract byte[] getKeyBytes(String s, int i)
    throws KeyStoreException;

  public abstract int getChainLength(String s)
    throws KeyStoreException;

  public abstract Date getCreationDate(String s)
    throws KeyStoreException;

  public abstract void clear()
    throws KeyStoreException;

  public abstract void deleteEntry(String s)
    throws KeyStoreException;

  public abstract void store(OutputStream outputstream, char ac[])
    throws KeyStoreException;

  public abstract void setCertificateEntry(Certificate certificate, String s)
    throws KeyStoreException;

  public abstract void setKeyEntry3(String s, Key key, String s1, Certificate acertificate[])
    throws KeyStoreException;

  public abstract void setKeyEntry2(String s, byte abyte0[], Certificate acertificate[])
    throws KeyStoreException;
}
