package lannenor.security.csp.tellusCsp.util;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.security.cert.X509Certificate;

/**
 * This class is a container holding a certificate and a key.
 *
 * 
 */
public class KeyCertificatePair {
	/**
	   * The key.
	   */
	protected Key key;
	
	protected X509PublicKeyCertificate pkcs11Certificate;
	/**
	   * The certificate.
	   */
	protected X509Certificate certificate;
	
	/**
	* the handle
	*/
	protected long handle;

	/**
	* Constructor.
	* @param key The key.
	* @param certificate The X509 certificate.
	*/
	public KeyCertificatePair(Key key, X509PublicKeyCertificate certificate,long handle) {
		this.key=key;
		this.pkcs11Certificate=certificate;
		this.certificate=null;	  
		this.handle=handle;
	}
	
	public KeyCertificatePair(Key key, X509Certificate certificate,long handle) {
		this.key=key;
		this.certificate=certificate;
		this.pkcs11Certificate=null;	  
		this.handle=handle;
	}


	/**
	   * get certificate.
	   * @return The X509 certificate.
	   */
	public X509Certificate getCertificate() {
		return this.certificate;
	}
	/**
	   * Get the key.
	   * @return The key.
	   */
	public Key getKey() {
		return this.key;
	}
	/**
	   * Set the certificate.
	   * @param certificate The certificate.
	   */
	public void setCertificate(X509Certificate certificate) {
		this.certificate=certificate;
	}
	   /**
	   * Set the key.
	   * @param key The key.
	   */
	public void setKey(Key key) {
		this.key=key;
	}
	
	public long getHandle(){
		return this.handle;
	}

}
