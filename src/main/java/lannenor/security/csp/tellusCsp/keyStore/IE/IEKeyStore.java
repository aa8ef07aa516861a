/*
 * Declares the operations a key store back end offers: opening and closing a store, enumerating
 * and testing entries by string alias, reading certificates, certificate chains and private key
 * entries, and deleting entries. Every method can raise IEKeyStoreException, and the certificate
 * reads can also raise CertificateException. No call order is fixed here; each implementation
 * decides that.
 */
package lannenor.security.csp.tellusCsp.keyStore.IE;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.util.TellusException.IEKeyStoreException;

public abstract interface IEKeyStore
{
    
    public abstract void setProvider(String paramString)
    throws IEKeyStoreException;
    
    public abstract void deleteEntry(String paramString)
    throws IEKeyStoreException;
    
    public abstract boolean openKeyStore(String paramString1, String paramString2) 
    throws IEKeyStoreException;
    
    public abstract void closeKeyStore() throws IEKeyStoreException ;
    
    public abstract Enumeration aliases() throws IEKeyStoreException;
    
    public abstract boolean isCertificateEntry(String paramString) 
    throws IEKeyStoreException;
    
    public abstract Certificate getCertificate(String paramString)
    throws IEKeyStoreException, CertificateException;
    
    public abstract Certificate[] getCertificateChain(String paramString)
    throws IEKeyStoreException, CertificateException;
    
    /**
     * Private keys come back wrapped in WatermarkedPrivateKey rather than as a
     * java.security.PrivateKey.
     */
    public abstract WatermarkedPrivateKey getKeyEntry(String paramString)
    throws IEKeyStoreException;
    
    public abstract boolean containsAlias(String paramString)
    throws IEKeyStoreException;
    
    public abstract boolean isKeyEntry(String paramString)
    throws IEKeyStoreException;
    
    public abstract int size()
    throws IEKeyStoreException;
    
    /**
     * Reverse lookup that maps a certificate back to the alias holding it.
     */
    public abstract String getAlias(Certificate paramCertificate)
    throws IEKeyStoreException, CertificateException;
}
