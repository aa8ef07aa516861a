/*
 * Adapts a PKCS#11 private key object to java.security.PrivateKey so it can pass through Java key
 * APIs without exposing any encoded key bytes.
 */
package lannenor.security.csp.tellusCsp.keyStore.pkcs11;

import java.security.PrivateKey;

public class Pkcs11PrivateKey implements PrivateKey
{
    private static final String algorithm = "RSA";

    protected iaik.pkcs.pkcs11.objects.PrivateKey key;

	
	/**
	 * 
	 * @param keyP the PKCS#11 private key object
	 */
    public Pkcs11PrivateKey(iaik.pkcs.pkcs11.objects.PrivateKey keyP)
	{
        key = keyP;
	}
    
    /* (non-Javadoc)
     * @see java.security.Key#getAlgorithm()
     */
    public String getAlgorithm()
    {
        // Always RSA, whatever the wrapped object is; Pkcs11KeyStore wraps only RSA private keys.
        return new String(algorithm);
    }

    
    /* (non-Javadoc)
     * @see java.security.Key#getFormat()
     */
    public String getFormat()
    {
        // A null format and encoding mark the key as having no exportable encoding; getKey reaches
        // the PKCS#11 object instead.
        return null;
    }

    
    /* (non-Javadoc)
     * @see java.security.Key#getEncoded()
     */
    public byte[] getEncoded()
    {
        return null;
    }
    
    public iaik.pkcs.pkcs11.objects.PrivateKey getKey()
    {
        return this.key;
    }

}
