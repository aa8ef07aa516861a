/*
 * Declares the operations a key store back end must supply: listing, querying, adding and deleting
 * entries by alias, and reading or writing the whole store through streams guarded by a char array
 * password. Checked failures are reported only through the Tellus exception wrappers, not the
 * java.security exception types.
 */
package lannenor.security.csp.tellusCsp.keyStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreCertificateException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreKeyStoreException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreNoSuchAlgorithmException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreUnrecoverableKeyException;

/*
    Defines the key store service provider interface for Java Key Stores.


    Methods
    ------------

   This is a collection of interface for the KeyStore Service.
   
   These mirror the jdk KeyStoreSpi definitions
*/

public interface IKeyStoreSpi {

  /**
   * The Enumeration is raw, so callers must cast each returned element themselves.
   */
  public Enumeration engineAliases();

  public boolean engineContainsAlias(String alias);

  public void engineDeleteEntry(String alias) throws KeyStoreKeyStoreException;

  public Certificate engineGetCertificate(String alias);

  public String engineGetCertificateAlias(Certificate cert);

  public Certificate[] engineGetCertificateChain(String alias);

  public Date engineGetCreationDate(String alias);

  /**
   * Retrieval is the only lookup that takes a password and can fail, with either a missing
   * algorithm or an unrecoverable key.
   */
  public Key engineGetKey(String alias, char[] password)throws KeyStoreNoSuchAlgorithmException, 
                                                               KeyStoreUnrecoverableKeyException;

  public boolean engineIsCertificateEntry(String alias);

  public boolean engineIsKeyEntry(String alias);

  /**
   * This is the reading counterpart of engineStore: both take a stream and a char array password
   * and declare the same three exception types.
   */
  public void engineLoad(InputStream stream, char[] password)throws KeyStoreIOException, 
                                                                   KeyStoreNoSuchAlgorithmException, 
                                                                   KeyStoreCertificateException;
                                                                   
  public void engineSetCertificateEntry(String alias,Certificate cert)throws KeyStoreKeyStoreException;

  /**
   * This overload takes the key as raw bytes with no password, unlike the Key-object overload
   * below.
   */
  public void engineSetKeyEntry(String alias,byte[] key,Certificate[] chain)throws KeyStoreKeyStoreException;

  /**
   * This overload takes the key as a Key object, with a password and a certificate chain.
   */
  public void engineSetKeyEntry(String alias,Key key,char[] password,Certificate[] chain)throws KeyStoreKeyStoreException;

  public int engineSize();

  public void engineStore(OutputStream stream, char[] password)throws KeyStoreIOException, 
                                                              KeyStoreNoSuchAlgorithmException, 
                                                              KeyStoreCertificateException;

}
