/*
 * Keeps an in-memory Hashtable of Entry records, keyed by alias, that mirrors a certificate
 * database reached through a KeyStoreBackend. load reads a path prefix from a stream and skips the
 * reload when the database file's modification time is unchanged. Otherwise it builds a new
 * backend, loads it, and copies each alias's creation date, chain length, key bytes and position-0
 * certificate bytes into the table. Queries answer from that table; only chain positions above 0
 * go back to the backend. The write methods change the backend first and then rebuild or remove
 * the cached entry. load must run first, because entries and backend stay null until then and most
 * methods dereference them.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class CertKeyStore
{
  class CertEntry
  {
    Date date;
    Certificate certificate;
  }

  /**
   * Cached copy of one alias as last read from the backend. certificateBytes holds chain position
   * 0. privateKeyBytes is set only when the backend reported a key entry, and is null otherwise.
   */
  class Entry
  {
    Date creationDate;
    byte[] privateKeyBytes;
    byte[] certificateBytes;
    /**
     * Number of certificates in the alias's chain; getCertificateChain allocates an array of
     * exactly this many slots.
     */
    int chainLength;
  }

  /**
   * Empty nested class; the static initializer uses it only to recover the enclosing class's name
   * through getDeclaringClass.
   */
  static class Anchor
  {
  }

  public CertKeyStore()
  {
    // Watermark check: the exception is created but never thrown
    IWaterMark mark = watermark;
    if(0 == 0)
      new InvalidWaterMarkException("Invalid watermark for the class.");
    // entries and backend stay null until load assigns them.
    entries = null;
    storePath = null;
    storeSecret = null;
    backend = null;
    providerName = null;
    label = null;
    encodedData = null;
    lastModified = 0L;
  }

  /**
   * Looks only at the cached table, so a change made to the database by other means is seen only
   * after load reloads it.
   */
  public boolean containsAlias(String s)
  {
    if(s == null)
      return false;
    else
      return entries.containsKey(s);
  }

  /**
   * Enumerates the cached aliases in Hashtable order, which is unspecified.
   */
  public Enumeration aliases()
  {
    return entries.keys();
  }

  /**
   * The backend is changed before the cache. If the backend throws, the cached entry stays in
   * place and the error is rethrown with a prefixed message, so the cache does not drop an alias
   * the backend still holds.
   */
  public void deleteEntry(String s)
    throws KeyStoreException
  {
    if(s == null)
      throw new KeyStoreException("Alias cannot be null");
    try
    {
      backend.deleteEntry(s);
      Entry entry = (Entry)entries.remove(s);
    }
    catch(KeyStoreException keystoreexception)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error deleting entry from keystore - ").append(keystoreexception.getMessage()).toString());
    }
  }

  /**
   * Parses certificate i of the alias's chain. Position 0 comes from the cached bytes; any other
   * position is fetched from the backend on every call. Returns null for a null or uncached alias,
   * or when the backend has no bytes for that position. Every failure is rethrown as a
   * KeyStoreException.
   */
  private Certificate loadCertificate(String s, int i)
    throws KeyStoreException
  {
    X509Certificate x509certificate = null;
    CertificateFactory certificatefactory = null;
    byte abyte0[] = null;
    if(s == null)
      return null;
    Entry entry = (Entry)entries.get(s);
    if(entry == null)
      return null;
    abyte0 = entry.certificateBytes;
    try
    {
      // A new X.509 factory is obtained on each call.
      certificatefactory = CertificateFactory.getInstance("X.509");
    }
    catch(CertificateException certificateexception)
    {
      throw new KeyStoreException("Certificate factory exception occurred.");
    }
    try
    {
      // Example: getCertificateChain with chainLength 3 calls this with i = 0, 1, 2; only
      // positions 1 and 2 reach the backend.
      if(i != 0)
        abyte0 = backend.getCertificateBytes(s, i);
      if(abyte0 == null)
        return null;
    }
    catch(KeyStoreException keystoreexception)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error getting certificate - ").append(keystoreexception.getMessage()).toString());
    }
    catch(Error error)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error getting certificate - ").append(error.getMessage()).toString());
    }
    catch(Exception exception)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error getting certificate - ").append(exception.getMessage()).toString());
    }
    try
    {
      ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
      try
      {
        // The Thawte Universal CA Root entry is skipped and yields null
        if(s.compareToIgnoreCase("Thawte Universal CA Root") != 0)
          x509certificate = (X509Certificate)certificatefactory.generateCertificate(bytearrayinputstream);
        else
          Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", "Thawte found and eliminated.", 149);
      }
      catch(Exception exception1)
      {
        throw new KeyStoreException((new StringBuffer()).append("Error: Certificate identified by alias ").append(s).append(" contains an invalid extension - ").append(exception1.getMessage()).toString());
      }
      bytearrayinputstream.close();
      return x509certificate;
    }
    catch(Exception exception2)
    {
      throw new KeyStoreException(exception2.getMessage());
    }
  }

  /**
   * Returns chain position 0 for the alias. Returns null for an unknown alias, for the alias
   * loadCertificate excludes, or when parsing fails; a failure is logged, not thrown.
   */
  public Certificate getCertificate(String s)
  {
    Certificate certificate = null;
    Entry entry = null;
    if(s == null)
      return null;
    entry = (Entry)entries.get(s);
    if(entry == null)
      return null;
    try
    {
      certificate = loadCertificate(s, 0);
    }
    catch(KeyStoreException keystoreexception)
    {
      Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException-").append(keystoreexception.getMessage()).toString(), 177);
    }
    return certificate;
  }

  /**
   * Linear search: every cached alias's position-0 certificate is parsed again through
   * getCertificate and compared with equals, which for certificates compares encoded forms. Cost
   * grows with store size. The first match in Hashtable enumeration order wins. Aliases with no
   * parsable certificate are logged and skipped; null is returned when nothing matches.
   */
  public String getAlias(Certificate certificate)
  {
    Entry entry = null;
    Certificate certificate1 = null;
    if(certificate == null)
      return null;
    Enumeration enumeration = entries.keys();
    while(enumeration.hasMoreElements())
    {
      String s = (String)enumeration.nextElement();
      entry = (Entry)entries.get(s);
      if(entry == null)
        continue;
      certificate1 = getCertificate(s);
      if(certificate1 == null)
      {
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("No Certificate for alias ").append(s).toString(), 202);
        continue;
      }
      if(certificate1.equals(certificate))
        return s;
    }

    return null;
  }

  /**
   * Loads each of the chainLength positions in order. A position that fails to load is logged and
   * left null, and so is one the backend has no bytes for, so the array can contain null gaps. A
   * chainLength of 0 yields an empty array.
   */
  public Certificate[] getCertificateChain(String s)
  {
    Entry entry = null;
    if(s == null)
      return null;
    entry = (Entry)entries.get(s);
    if(entry == null)
      return null;
    Certificate acertificate[] = new Certificate[entry.chainLength];
    for(int i = 0; i < entry.chainLength; i++)
      try
      {
        X509Certificate x509certificate = (X509Certificate)(acertificate[i] = loadCertificate(s, i));
      }
      catch(KeyStoreException keystoreexception)
      {
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException-").append(keystoreexception.getMessage()).toString(), 232);
      }

    return acertificate;
  }

  /**
   * Returns the Date object held in the cache, as captured at load time or by the last set method.
   */
  public Date getCreationDate(String s)
  {
    Entry entry = null;
    if(s == null)
      return null;
    entry = (Entry)entries.get(s);
    if(entry != null)
      return entry.creationDate;
    else
      return null;
  }

  /**
   * Returns null for a null or unknown alias and for an entry without key bytes. Otherwise the
   * cached bytes are decoded as a PKCS #8 RSA private key; any decoding failure becomes
   * UnrecoverableKeyException. KeyFactory.getInstance throws NoSuchAlgorithmException when no
   * provider offers RSA.
   */
  public Key getKey(String s, char ac[])
    throws NoSuchAlgorithmException, UnrecoverableKeyException
  {
    if(s == null)
      return null;
    Entry entry = (Entry)entries.get(s);
    if(entry == null)
      return null;
    if(entry.privateKeyBytes == null)
      return null;
    KeyFactory keyfactory = KeyFactory.getInstance("RSA");
    PKCS8EncodedKeySpec pkcs8encodedkeyspec = null;
    try
    {
      pkcs8encodedkeyspec = new PKCS8EncodedKeySpec(entry.privateKeyBytes);
      return keyfactory.generatePrivate(pkcs8encodedkeyspec);
    }
    catch(Exception exception)
    {
      throw new UnrecoverableKeyException("Private key not stored as PKCS #8 EncryptedPrivateKeyInfo");
    }
  }

  /**
   * True whenever cached position-0 certificate bytes exist, so a key entry that also has a
   * certificate answers true here and in isKeyEntry.
   */
  public boolean isCertificateEntry(String s)
  {
    Entry entry = null;
    if(s == null)
      return false;
    entry = (Entry)entries.get(s);
    if(entry == null)
      return false;
    if(entry.certificateBytes != null)
      return true;
    else
      return false;
  }

  /**
   * True only when load or a set method cached key bytes, which happens only when the backend
   * reported the alias as a key entry.
   */
  public boolean isKeyEntry(String s)
  {
    Entry entry = null;
    if(s == null)
      return false;
    entry = (Entry)entries.get(s);
    if(entry == null)
      return false;
    if(entry.privateKeyBytes != null)
      return true;
    else
      return false;
  }

  public void load(InputStream inputstream, char ac[])
    throws IOException, NoSuchAlgorithmException, CertificateException
  {
    String s = null;
    byte abyte0[] = null;
    // available() is taken as the whole length of the path prefix and read is called once, so the
    // stream must deliver every byte in one call, as ByteArrayInputStream does.
    abyte0 = new byte[inputstream.available()];
    inputstream.read(abyte0, 0, abyte0.length);
    // Decoded with the platform default charset.
    s = new String(abyte0);
    // The stream holds the path prefix of the certificate database; reload only when that file has changed
    long l = lastModified;
    // First load: the database file's modification time is captured now but saved to lastModified
    // only after the whole load succeeds. cert8.db is preferred; if it is missing, cert7.db is
    // used, and if neither exists File.lastModified gives 0.
    if(entries == null)
    {
      File file1 = new File((new StringBuffer()).append(s).append("cert8.db").toString());
      if(!file1.exists())
        file1 = new File((new StringBuffer()).append(s).append("cert7.db").toString());
      l = file1.lastModified();
    }
    // Later loads return early, keeping the existing table and backend, when the file's time
    // equals the saved one.
    if(entries != null)
    {
      File file3 = new File((new StringBuffer()).append(s).append("cert8.db").toString());
      if(!file3.exists())
        file3 = new File((new StringBuffer()).append(s).append("cert7.db").toString());
      if(lastModified == file3.lastModified())
        return;
    }
    // The table is replaced before the backend loads, so a failure below leaves an empty or partly
    // filled table instead of the previous one.
    entries = new Hashtable();
    try
    {
      // A new backend object is made on every load that gets past the time check; a constructor
      // failure is reported as IOException.
      backend = new NetscapeKeyStore();
    }
    catch(Exception exception1)
    {
      throw new IOException("Invalid value for KEYSTORE_CLASS_NAME.");
    }
    try
    {
      // The password characters are turned into a String and passed with the path prefix.
      backend.load(s, new String(ac));
    }
    catch(KeyStoreException keystoreexception)
    {
      Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException-").append(keystoreexception.getMessage()).toString(), 331);
      throw new IOException(keystoreexception.getMessage());
    }
    catch(Error error)
    {
      Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", error.getMessage(), 335);
      throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(error.getMessage()).toString());
    }
    catch(Exception exception2)
    {
      Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Exception-").append(exception2.getMessage()).toString(), 339);
      throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(exception2.getMessage()).toString());
    }
    // Hashtable methods lock this same monitor, so other threads' individual calls on entries wait
    // until this fill loop ends.
    synchronized(entries)
    {
      int j = 0;
      try
      {
        // backend.size() is re-read on each pass, and j advances only after an alias is stored.
        // Every failure throws out of the loop, so it never repeats one index.
        while(j < backend.size())
        {
          String s1;
          try
          {
            // Failures here leave through the outer handlers; even the CertificateException thrown
            // below is caught by the final catch and surfaces as IOException.
            s1 = backend.aliasAt(j);
          }
          catch(KeyStoreException keystoreexception1)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException-").append(keystoreexception1.getMessage()).toString(), 353);
            throw new CertificateException(keystoreexception1.getMessage());
          }
          catch(Error error2)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", error2.getMessage(), 357);
            throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(error2.getMessage()).toString());
          }
          catch(Exception exception4)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Exception-").append(exception4.getMessage()).toString(), 361);
            throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(exception4.getMessage()).toString());
          }
          Entry entry = new Entry();
          try
          {
            // Copies the same fields the set methods copy: date, chain length, key bytes at index
            // 0 for key entries only, and certificate bytes at position 0.
            entry.creationDate = backend.getCreationDate(s1);
            entry.chainLength = backend.getChainLength(s1);
            if(backend.isKeyEntry(s1))
              entry.privateKeyBytes = backend.getKeyBytes(s1, 0);
            else
              entry.privateKeyBytes = null;
            try
            {
              entry.certificateBytes = backend.getCertificateBytes(s1, 0);
              // Stored under the alias aliasAt returned; a repeated alias overwrites the earlier
              // entry.
              entries.put(s1, entry);
              j++;
            }
            catch(KeyStoreException keystoreexception2)
            {
              Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException -").append(keystoreexception2.getMessage()).toString(), 378);
              throw new CertificateException(keystoreexception2.getMessage());
            }
            catch(Error error3)
            {
              Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Error-").append(error3.getMessage()).toString(), 382);
              throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(error3.getMessage()).toString());
            }
            catch(Exception exception6)
            {
              Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Exception-").append(exception6.getMessage()).toString(), 386);
              throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(exception6.getMessage()).toString());
            }
          }
          catch(KeyStoreException keystoreexception3)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException -").append(keystoreexception3.getMessage()).toString(), 391);
            throw new CertificateException(keystoreexception3.getMessage());
          }
          catch(Error error4)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Error-").append(error4.getMessage()).toString(), 395);
            throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(error4.getMessage()).toString());
          }
          catch(Exception exception8)
          {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Exception-").append(exception8.getMessage()).toString(), 399);
            throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(exception8.getMessage()).toString());
          }
        }
      }
      catch(KeyStoreException keystoreexception4)
      {
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException -").append(keystoreexception4.getMessage()).toString(), 406);
        throw new IOException(keystoreexception4.getMessage());
      }
      catch(Error error5)
      {
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("Error-").append(error5.getMessage()).toString(), 410);
        throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(error5.getMessage()).toString());
      }
      catch(Exception exception10)
      {
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("exception3-").append(exception10.getMessage()).toString(), 414);
        throw new IOException((new StringBuffer()).append("Error opening keystore - ").append(exception10.getMessage()).toString());
      }
    }
    // Reached only when every alias was copied, so a failed load leaves the previous value.
    lastModified = l;
  }

  /**
   * Counts cached entries; the backend is not asked.
   */
  public int size()
  {
    return entries.size();
  }

  /**
   * Writes to the backend, then rereads the alias's date, chain length, key bytes and certificate
   * bytes from the backend instead of from the argument, so the cache reflects what the backend
   * holds. If a call after the write fails, the cached entry is not replaced.
   */
  public void setCertificateEntry(String s, Certificate certificate)
    throws KeyStoreException
  {
    Entry entry = null;
    if(s == null)
      throw new KeyStoreException("Alias cannot be null.");
    if(certificate == null)
      throw new KeyStoreException("Certificate cannot be null.");
    try
    {
      backend.setCertificateEntry(certificate, s);
      entry = new Entry();
      entry.creationDate = backend.getCreationDate(s);
      entry.chainLength = backend.getChainLength(s);
      if(backend.isKeyEntry(s))
        entry.privateKeyBytes = backend.getKeyBytes(s, 0);
      else
        entry.privateKeyBytes = null;
      entry.certificateBytes = backend.getCertificateBytes(s, 0);
      entries.put(s, entry);
    }
    catch(KeyStoreException keystoreexception)
    {
      Logger.log("lannenor.security.csp.tellusCsp.keyStore.NS", "NDBSKeyStore.pj", "error", (new StringBuffer()).append("KeyStoreException -").append(keystoreexception.getMessage()).toString(), 442);
      throw new KeyStoreException((new StringBuffer()).append("Error adding certificate to keystore - ").append(keystoreexception.getMessage()).toString());
    }
  }

  /**
   * Same write-then-refresh order as setCertificateEntry, with the password passed to setKeyEntry3
   * as a String. Key bytes are cached only if the backend then reports a key entry.
   */
  public void setKeyEntry(String s, Key key, char ac[], Certificate acertificate[])
    throws KeyStoreException
  {
    Entry entry = null;
    if(s == null)
      throw new KeyStoreException("Alias cannot be null");
    if(key == null)
      throw new KeyStoreException("Key cannot be null");
    if(ac == null)
      throw new KeyStoreException("Password cannot be null");
    if(acertificate == null)
      throw new KeyStoreException("Cerifificate chain cannot be null");
    try
    {
      backend.setKeyEntry3(s, key, new String(ac), acertificate);
      entry = new Entry();
      entry.creationDate = backend.getCreationDate(s);
      entry.chainLength = backend.getChainLength(s);
      if(backend.isKeyEntry(s))
        entry.privateKeyBytes = backend.getKeyBytes(s, 0);
      else
        entry.privateKeyBytes = null;
      entry.certificateBytes = backend.getCertificateBytes(s, 0);
      entries.put(s, entry);
    }
    catch(KeyStoreException keystoreexception)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error adding private key entry to keystore - ").append(keystoreexception.getMessage()).toString());
    }
  }

  /**
   * Takes already-encoded key bytes, passed to setKeyEntry2 as given, and needs no password.
   * Refresh and failure handling match the other setKeyEntry.
   */
  public void setKeyEntry(String s, byte abyte0[], Certificate acertificate[])
    throws KeyStoreException
  {
    Entry entry = null;
    if(s == null)
      throw new KeyStoreException("Alias cannot be null");
    if(abyte0 == null)
      throw new KeyStoreException("Key cannot be null");
    if(acertificate == null)
      throw new KeyStoreException("Cerifificate chain cannot be null");
    try
    {
      backend.setKeyEntry2(s, abyte0, acertificate);
      entry = new Entry();
      entry.creationDate = backend.getCreationDate(s);
      entry.chainLength = backend.getChainLength(s);
      if(backend.isKeyEntry(s))
        entry.privateKeyBytes = backend.getKeyBytes(s, 0);
      else
        entry.privateKeyBytes = null;
      entry.certificateBytes = backend.getCertificateBytes(s, 0);
      entries.put(s, entry);
    }
    catch(KeyStoreException keystoreexception)
    {
      throw new KeyStoreException((new StringBuffer()).append("Error adding private key entry to keystore - ").append(keystoreexception.getMessage()).toString());
    }
  }

  /**
   * Backend output is written first, then encodedData when it is non-null, then the stream is
   * flushed; the stream is not closed here.
   */
  public void store(OutputStream outputstream, char ac[])
    throws IOException, NoSuchAlgorithmException, CertificateException
  {
    try
    {
      backend.store(outputstream, ac);
    }
    catch(KeyStoreException keystoreexception)
    {
      throw new IOException((new StringBuffer()).append("Error storing keystore - ").append(keystoreexception.getMessage()).toString());
    }
    if(encodedData != null)
      outputstream.write(encodedData, 0, encodedData.length);
    outputstream.flush();
  }

  private String storePath;
  private String storeSecret;
  private KeyStoreBackend backend;
  private String providerName;
  private String label;
  private byte encodedData[];
  /**
   * Modification time of cert8.db or cert7.db, as saved by load; load compares it with the file's
   * current time to skip reloading.
   */
  private long lastModified;
  /**
   * Alias-to-Entry cache; null until load, which replaces it on each reload.
   */
  private Hashtable entries;

  static CertKeyStore.Anchor anchor;
  public static String ownerName;
  static Class watermarkClass;
  public static IWaterMark watermark;

  /**
   * Runs once when the class initializes. ownerName becomes this class's fully qualified name
   * through Anchor's declaring class, and watermark is created from the class WMDummy.checkwm()
   * returns. If either step throws, watermark stays null.
   */
  static 
  {
    anchor = new Anchor();
    ownerName = anchor.getClass().getDeclaringClass().getName();
    watermarkClass = null;
    watermark = null;
    
    try {
    	watermarkClass = (new WMDummy()).checkwm();
    	watermark = (IWaterMark) watermarkClass.newInstance();
    } catch (Exception notmarked) {
    	new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }
}
