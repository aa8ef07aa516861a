/*
 * Keeps a list of key stores described by CredentialInfo entries and answers alias, certificate,
 * private key and trust queries across them in index order. setKeyStoreConfig fills the parallel
 * arrays keyStoreInfos, keyStores and keyStoreLoaded. Every query then walks indexes 0 to
 * keyStoreCount-1 and calls ensureKeyStoreLoaded, which creates each KeyStore through initKeyStore
 * and fills it through loadKeyStore on first use. The getFirst/getNext pairs share cached alias
 * arrays and cursor fields, and isSignerCertTrusted leaves the chain it built in signerChain for
 * getSignerChain. Most query methods log failures and answer null or false instead of throwing.
 */
package lannenor.security.csp;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException;

/**
 * Instances keep configuration, lazily built stores, iteration cursors and the last signer chain
 * in plain fields with no synchronization, so concurrent callers of one instance would share
 * cursors and load state.
 */
public class KeyStoreManager {
	/**
	 * Anchor is instantiated during class initialization so that its declaring class can be read;
	 * getDeclaringClass() of the nested class yields KeyStoreManager, so ownerClassName holds
	 * lannenor.security.csp.KeyStoreManager.
	 */
	static Anchor anchor = new Anchor();
	public static String ownerClassName = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static {
		// Obtaining or instantiating the class may throw; the exception is swallowed, any field
		// not yet reached stays null, and class initialization still completes.
		try {
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}


	/**
	 * Each group pairs the fully qualified name of an exception class with a message and a code
	 * for lannenor.ExceptionFactory.create. Callers cast the returned object to that class, so the
	 * name string and the cast type must match or a ClassCastException replaces the intended
	 * exception. The long codes are narrowed with (int) at each call.
	 */
	private final static long getInstanceErrorCode = 0x01800100L;
	private final static String getInstanceExceptionClass = "lannenor.security.csp.KeyStoreGetInstanceException";
	private final static long keyStoreErrorCode = 0x01800100L;
	private final static String getInstanceMessage = "Key store getInstance failed.";

	private final static String loadExceptionClass = "lannenor.security.csp.KeyStoreLoadException";
	private final static long loadErrorCode = 0x01800101L;
	private final static String loadMessage = "Unable to load Key store.";

	private final static String incorrectPasswordClass = "lannenor.security.csp.IncorrectPasswordException";
	private final static long incorrectPasswordErrorCode = 0x01800102L;
	private final static String incorrectPasswordMessage = "Key store password incorrect.";

	private final static String nullPasswordClass = "lannenor.security.csp.NullPasswordException";
	private final static long nullPasswordErrorCode = 0x01800103L;
	private final static String nullPasswordMessage = "Key store password is null.";

	private final static String nullParameterClass = "lannenor.security.csp.NullParameterException";
	private final static long nullParameterErrorCode = 0x01800104L;
	private final static String nullParameterMessage = "null parameter passed.";

	/**
	 * Name fragments used by getProviderNames to filter the installed providers; sunProvider also
	 * selects the file-based load path in loadKeyStore when paired with jksType.
	 */
	private final static String sunProvider = "SUN";
	private final static String sunProviderAlt = "Sun";

	/**
	 * These type names, prefixes and the suffix decide branches in loadKeyStore,
	 * getPrivateKeyFromAlias, getCertificateFromAlias, getCertificateChainForAlias and
	 * isSupportedKeyStoreType; depending on the method they are compared against a configured url,
	 * a KeyStore.getType() result or providerName.
	 */
	private final static String jksType = "JKS";
	private final static String tellusPkcs12Type = "Tellus-PKCS12";
	private final static String bcProvider = "BC";
	private final static String ndbsProvider = "NDBS";
	private final static String tellusProvider = "Tellus";
	private final static String tellusMsPrefix = "TellusMS-";
	private final static String tellusNsPrefix = "TellusNS-";
	private final static String tellusPkcs11Prefix = "TellusPKCS11-";
	private final static String keysSuffix = ":Keys";
	/**
	 * commonNamePrefix has three characters, which is why every CN extraction in this class starts
	 * its substring at nIndex + 3 to reach the value.
	 */
	private final static String commonNamePrefix = "CN=";
	/**
	 * The labels after the first begin with a newline so that getDisplayStringFromAlias puts each
	 * certificate field on its own line.
	 */
	private final static String subjectLabel = "Subject:";
	private final static String issuerLabel = "\nIssuer:";
	private final static String validFromLabel = "\nValid from:";
	private final static String validToLabel = "\nValid to:";
	private final static String serialNumberLabel = "\nSerial Number:";
	private final static String sigAlgNameLabel = "\nSignature Algorithm Name:";
	private final static String sigAlgOidLabel = "\nSignature Algorithm OID:";

	//=================Instance variables===========================
	private String providerName;
	/**
	 * keyStoreInfos, keyStores and keyStoreLoaded are parallel arrays of length keyStoreCount.
	 * Index i holds the configuration, the KeyStore (null until initKeyStore succeeds) and whether
	 * a load has been done for store i. keyStoreInfos is the very array the caller passed to
	 * setKeyStoreConfig, not a copy.
	 */
	private CredentialInfo[] keyStoreInfos;
	private KeyStore[] keyStores;
	private boolean[] keyStoreLoaded;
	private int keyStoreCount;
	/**
	 * Cursors for the three getFirst/getNext iterators; each indexes the matching alias array
	 * below and points at the next alias to hand out.
	 */
	private int certIndex;
	private int privateCertIndex;
	private int trustedCertIndex;
	private String[] allAliases;
	private String[] privateAliases;
	private String[] trustedAliases;
	/**
	 * Replaced by every isSignerCertTrusted call with the chain it assembled, and returned as is
	 * by getSignerChain.
	 */
	private Certificate[] signerChain = null;
	private boolean debugMode;
	private boolean strictMode;

	//==============================================================
	//===================Constructor================================
	//==============================================================

	public KeyStoreManager() {

		IWaterMark m = watermark;
		if (true) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// Start with no configuration: keyStoreCount is zero, so every query loop runs no
		// iterations and returns null or false until setKeyStoreConfig supplies entries.
		keyStoreCount = 0;
		providerName = null;
		keyStoreInfos = null;
		keyStores = null;
		keyStoreLoaded = null;
		certIndex = 0;
		privateCertIndex = 0;
		trustedCertIndex = 0;
		allAliases = null;
		privateAliases = null;
		trustedAliases = null;
	}

	//===========================================================
	//===================Private methods=========================
	//===========================================================

	private final void initKeyStore(int nKeyStoreIndex)
		throws KeyStoreGetInstanceException,Exception {
		// Creates the KeyStore for slot nKeyStoreIndex unless one already exists, so repeated
		// calls through ensureKeyStoreLoaded do nothing after the first success. The configured
		// url is used as the key store type. keyStoreInfos[nKeyStoreIndex] is dereferenced here
		// before the null test below, so the entry must be present; a missing entry surfaces as an
		// exception that ensureKeyStoreLoaded catches.
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((((("key store type : " + keyStoreInfos[nKeyStoreIndex].url) + " provider : ") + providerName) + "")), 170);
		String sKeyStoreType = keyStoreInfos[nKeyStoreIndex].url;
		// An empty providerName lets the platform choose the provider; in this branch every
		// failure is only logged and the slot stays null, which callers skip through their
		// keyStores[i] != null checks.
		if (providerName.length() == 0) {

			try {

				if ((keyStores[nKeyStoreIndex] == null)
					&& (keyStoreInfos[nKeyStoreIndex] != null)) {
					// A type written as "name^rest" uses only the part before the caret: spaces in
					// it become underscores for the type, while the unchanged part is passed as
					// the provider name. For "My Store^x" this asks provider "My Store" for type
					// "My_Store"; the text after the caret is not used here.
					if (sKeyStoreType.indexOf("^") != -1) {
						String[] tempStoreTypes = sKeyStoreType.split("\\^");
						String sType = tempStoreTypes[0].replaceAll(" ", "_");
						keyStores[nKeyStoreIndex] = KeyStore.getInstance(sType, tempStoreTypes[0]);
					} else {
						keyStores[nKeyStoreIndex] = KeyStore.getInstance(sKeyStoreType);
					}
				}
			} catch (KeyStoreException e) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
				((("KeyStoreException : " + e.getMessage()) + "")), 191);
			} catch (Exception e) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
				((("Exception : " + e.getMessage()) + "")), 195);
			}
		} else {

			// With a named provider the url is requested from that provider. A KeyStoreException
			// is wrapped as KeyStoreGetInstanceException and propagates to ensureKeyStoreLoaded,
			// which reports the store as unavailable; other exceptions are only logged.
			try {

				if ((keyStores[nKeyStoreIndex] == null)
					&& (keyStoreInfos[nKeyStoreIndex] != null)) {
					if (sKeyStoreType.indexOf("^") != -1) {
						String[] tempStoreTypes = sKeyStoreType.split("\\^");
						String sType = tempStoreTypes[0].replaceAll(" ", "_");
						keyStores[nKeyStoreIndex] = KeyStore.getInstance(sType, tempStoreTypes[0]);
					} else {
						keyStores[nKeyStoreIndex] = KeyStore.getInstance(
						keyStoreInfos[nKeyStoreIndex].url, providerName);
					}
				}
			} catch (KeyStoreException e) {

				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
				((("keyStore getInstance : " + e.getMessage()) + "")), 217);
				throw (KeyStoreGetInstanceException) lannenor.ExceptionFactory.create(getInstanceExceptionClass,
				getInstanceMessage, (int) getInstanceErrorCode, e);
			} catch (Exception e) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
				((("Exception : " + e.getMessage()) + "")), 222);
			}
		}

		return;
	} //end initKeyStore method

	/**
	 * Fills slot nKeyStoreIndex after initKeyStore has created it. Nothing is read when userId is
	 * null or empty, so keyStoreLoaded stays false and every query method skips that store. For
	 * the in-memory sources the userId string itself is the key store data, turned into bytes with
	 * getBytes() in the default platform charset.
	 */
	private final void loadKeyStore(int nKeyStoreIndex)
		throws IncorrectPasswordException,NullPasswordException,KeyStoreLoadException,
			Exception {

		// a SUN JKS key store is read from the user's home directory,
		// every other key store is read from the in-memory data
		FileInputStream keyStoreFIS = null;
		ByteArrayInputStream bis = null;
		if ((null != keyStoreInfos[nKeyStoreIndex].userId)
			&& (0 < keyStoreInfos[nKeyStoreIndex].userId.length())) {
			// providerName must equal sunProvider exactly, while the url matches jksType ignoring
			// case, so a url of "jks" also takes the file path.
			if (providerName.compareTo(sunProvider) == 0
				&& keyStoreInfos[nKeyStoreIndex].url.compareToIgnoreCase(jksType) == 0) {
				String sKeyStorePath = java.lang.System.getProperties().getProperty(
					"user.home");
				// For a home directory /home/u the path becomes /home/u/.keyStore, joined with the
				// platform separator.
				sKeyStorePath = sKeyStorePath + java.io.File.separator + ".keyStore";
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
				((("Loading KeyStore : " + sKeyStorePath) + "")), 250);
				// A missing file becomes KeyStoreLoadException. Any other open failure is only
				// logged, leaving keyStoreFIS null, and KeyStore.load with a null stream then
				// initializes an empty key store instead of reading one.
				try {
					keyStoreFIS = new FileInputStream(sKeyStorePath);
				} catch (FileNotFoundException e) {
					throw (KeyStoreLoadException) lannenor.ExceptionFactory.create(loadExceptionClass,
					loadMessage, (int) loadErrorCode, e);
				} catch (Exception e) {
					lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
					((("FileInputStream exception in loadKeyStore = " + e.
					getMessage()) + "")), 261);
				}

				try {
					if (keyStores[nKeyStoreIndex] != null) {
						if (keyStoreInfos[nKeyStoreIndex].userPassword != null) {
							// The loaded flag keeps a second read into the same KeyStore from
							// happening. A KeyStoreIOException maps to IncorrectPasswordException;
							// any other exception is logged and the flag below is still set, so
							// the load is not attempted again for this slot.
							if (!keyStoreLoaded[nKeyStoreIndex]) {
								try {
									keyStores[nKeyStoreIndex].
										load(keyStoreFIS, keyStoreInfos
	                                    [nKeyStoreIndex].userPassword.toCharArray());
								} catch (KeyStoreIOException e) {
									throw (IncorrectPasswordException) lannenor.ExceptionFactory.create(
									incorrectPasswordClass, incorrectPasswordMessage,
									(int) incorrectPasswordErrorCode, e);
								} catch (Exception e) {
									lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
									((("Exception caught in loadKeyStore = " + e.
									getMessage()) + "")), 280);
								}
								keyStoreLoaded[nKeyStoreIndex] = true;
							}
						} else {
							// Without a password KeyStore.load receives null, and a
							// KeyStoreIOException maps to NullPasswordException instead.
							if (!keyStoreLoaded[nKeyStoreIndex]) {
								try {
									keyStores[nKeyStoreIndex].load(keyStoreFIS, null);
								} catch (KeyStoreIOException e) {
									throw (NullPasswordException) lannenor.ExceptionFactory.create(nullPasswordClass,
									nullPasswordMessage, (int) nullPasswordErrorCode, e);
								} catch (Exception e) {
									lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
									((("Exception caught in loadKeyStore = " + e.
									getMessage()) + "")), 300);

								}
								keyStoreLoaded[nKeyStoreIndex] = true;
							}
						}
					}
				} finally {
					// The file stream is closed on every exit, including when a password exception
					// is thrown above.
					if (keyStoreFIS != null) {
						keyStoreFIS.close();
					}
				}
			} else if (keyStoreInfos[nKeyStoreIndex].url.indexOf(tellusPkcs12Type) != -1) {
				// The tellusPkcs12Type match is a substring test on url. This path reads the store
				// on every call, since it does not consult keyStoreLoaded, and it has no local
				// try: a null slot, a null password or a failed load leaves the method as an
				// exception that ensureKeyStoreLoaded logs and turns into false.
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
				((("KeyStore Path: " + keyStoreInfos[nKeyStoreIndex].userId) + "")), 310);
				bis = new
					ByteArrayInputStream(keyStoreInfos[nKeyStoreIndex].userId.
                            getBytes());

				keyStores[nKeyStoreIndex].
					load(bis, keyStoreInfos[nKeyStoreIndex].userPassword.
                            toCharArray());
				keyStoreLoaded[nKeyStoreIndex] = true;
			} else {

				// Remaining types are read from the userId bytes with the same once-only flag and
				// the same password-to-exception mapping as the file path; the
				// ByteArrayInputStream holds no resource that needs closing.
				bis = new
					ByteArrayInputStream(keyStoreInfos[nKeyStoreIndex].userId.
                            getBytes());
				if (keyStores[nKeyStoreIndex] != null) {
					if (keyStoreInfos[nKeyStoreIndex].userPassword != null) {
						if (!keyStoreLoaded[nKeyStoreIndex]) {
							try {
								keyStores[nKeyStoreIndex].
									load(bis, keyStoreInfos[nKeyStoreIndex].
                                            userPassword.toCharArray());
							} catch (KeyStoreIOException e) {
								throw (IncorrectPasswordException) lannenor.ExceptionFactory.create(
								incorrectPasswordClass, incorrectPasswordMessage,
								(int) incorrectPasswordErrorCode, e);
							} catch (Exception e) {
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
								((("Exception caught in loadKeyStore = " + e.
								getMessage()) + "")), 334);
							}
							keyStoreLoaded[nKeyStoreIndex] = true;
						}
					} else {
						if (!keyStoreLoaded[nKeyStoreIndex]) {
							try {
								keyStores[nKeyStoreIndex].load(bis, null);
							} catch (KeyStoreIOException e) {
								throw (NullPasswordException) lannenor.ExceptionFactory.create(nullPasswordClass,
								nullPasswordMessage, (int) nullPasswordErrorCode, e);
							} catch (Exception e) {
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
								((("Exception caught in loadKeyStore = " + e.
								getMessage()) + "")), 354);
							}
							keyStoreLoaded[nKeyStoreIndex] = true;
						}
					}
				}

			}
		}
		return;
	} // end loadKeyStore method

	/**
	 * Decides self-signing by name only: the certificate counts as self-signed when its subject DN
	 * equals its issuer DN, and its signature is not checked. The argument must be an
	 * X509Certificate; null raises NullParameterException through ExceptionFactory.
	 */
	private final boolean isSelfSigned(Certificate c)
		throws NullParameterException {

		boolean bSelfSigned;
		if (c == null) {
			throw (NullParameterException) lannenor.ExceptionFactory.create(nullParameterClass,
			"Parameter 1 certToCheck :" + nullParameterMessage, (int) nullParameterErrorCode,
			null);
		}
		Principal certSubjectPrincipal = null;
		Principal certIssuerPrincipal = null;
		try {
			certSubjectPrincipal = ((X509Certificate) c).getSubjectDN();
			certIssuerPrincipal = ((X509Certificate) c).getIssuerDN();
		} catch (Exception e) {

		}
		if (certSubjectPrincipal.equals(certIssuerPrincipal)) {
			bSelfSigned = true;
		} else {
			bSelfSigned = false;
		}
		return bSelfSigned;
	} // end isSelfSigned method

	/**
	 * Returns the index of the first certificate in certList whose subject DN equals the issuer DN
	 * of certForIssuerSearch, or -1 when none matches. For a certificate issued by CN=B and a list
	 * [CN=A, CN=B, CN=B] the result is 1. Both arguments must be non-null and the certificates
	 * X509Certificate instances.
	 */
	public static int getIssuerCertIndexFromList(Certificate
		certForIssuerSearch, Certificate[] certList) throws
		NullParameterException { 

		IWaterMark m = watermark;
		if (true) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		int nIndex = -1;
		if (certForIssuerSearch == null) {
			throw (NullParameterException) lannenor.ExceptionFactory.create(nullParameterClass,
			"Parameter 1 certForIssuerSearch:" + nullParameterMessage,
			(int) nullParameterErrorCode, null);
		}
		if (certList == null) {
			throw (NullParameterException) lannenor.ExceptionFactory.create(nullParameterClass,
			"Parameter 1 certList:" + nullParameterMessage, (int) nullParameterErrorCode, null);
		}
		Principal certIssuerPrincipal = ((X509Certificate) certForIssuerSearch).
			getIssuerDN();

		for (int i = 0; i < certList.length; i++) {
			Principal certSubjectPrincipal = null;
			if (certList[i] != null) {
				certSubjectPrincipal = ((X509Certificate) certList[i]).
					getSubjectDN();
			}
			// The null test keeps equals from being called on a null issuer; a null list element
			// leaves certSubjectPrincipal null, which never matches, so such elements are skipped.
			if (certIssuerPrincipal != null
				&& certIssuerPrincipal.equals(certSubjectPrincipal)) {
				nIndex = i;
				break;
			}
		}
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		"Inside getIssuerCertIndexFromList before return ", 434);
		return nIndex;
	} //end getIssuerCertIndexFromList method

	//this function verify the signature of signerCert with trustedCert to
	// determine
	//whether the signerCert was created by trustedCert
	private final boolean verifySignature(Certificate signerCert,
		Certificate trustedCert) {
		// Checks whether trustedCert's public key verifies signerCert: a Signature for the
		// signer's algorithm name is initialized with that key, fed the DER to-be-signed bytes and
		// verified against the stored signature value. Returns false when verification fails or
		// one of the four caught exceptions occurs; unchecked exceptions, such as a
		// ClassCastException for a non-X.509 certificate, reach the caller.
		boolean bSuccess = false;
		X509Certificate signerCertToCheck = (X509Certificate) signerCert;
		PublicKey trustedPK = ((X509Certificate) trustedCert).getPublicKey();
		Signature sig = null;
		byte[] tbsCerts = null;
		byte[] signature = null;
		try {

			sig = Signature.getInstance(signerCertToCheck.getSigAlgName());
			sig.initVerify(trustedPK);
			tbsCerts = signerCertToCheck.getTBSCertificate();
			signature = signerCertToCheck.getSignature();
			sig.update(tbsCerts);
			bSuccess = sig.verify(signature);
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("The verificateion result is :" + bSuccess) + "")), 467);

		} catch (NoSuchAlgorithmException nsae1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			("Inside verifySignature:NoSuchAlgorithmException Exception-> " + nsae1.getMessage()), 471);
		} catch (SignatureException se1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			("Inside verifySignature:SignatureException Exception-> " + se1.getMessage()), 475);
		} catch (InvalidKeyException ike1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			("Inside verifySignature:InvalidKeyException Exception-> " + ike1.getMessage()), 479);
		} catch (CertificateEncodingException cee1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			("Inside verifySignature:CertificateEncodingException Exception-> " + cee1.getMessage()), 483);
		}
		return bSuccess;
	} //end verifySignature

	//=================================================================================
	//=====================Public Methods==============================
	//=================================================================================
	public void setDebugMode(boolean b) {
		debugMode = b;
	}
	public void setStrictMode(boolean b) {
		strictMode = b;
	}

	/**
	 * Returns the names of installed providers in Security.getProviders order, excluding names
	 * equal ignoring case to tellusProvider or ndbsProvider and names that contain sunProvider,
	 * sunProviderAlt or bcProvider as a case-sensitive substring. With providers SUN, SunJCE and
	 * XProv the result is [XProv]. The array is never null but may be empty.
	 */
	public static String[] getProviderNames() {

		IWaterMark m = watermark;
		if (true) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		String[] retStrArray = null;
		java.util.ArrayList list = new java.util.ArrayList();
		Provider[] arrProv = Security.getProviders();
		for (int i = 0, size = arrProv.length; i < arrProv.length; i++) {
			if ((tellusProvider.compareToIgnoreCase((arrProv[i].getName())) != 0)
				&& (arrProv[i].getName().indexOf(sunProvider) == -1)
				&& (arrProv[i].getName().indexOf(sunProviderAlt) == -1)
				&& (ndbsProvider.compareToIgnoreCase((arrProv[i].getName())) !=
				0) && (arrProv[i].getName().indexOf(bcProvider) == -1)) {

				list.add(arrProv[i].getName());
			}
		}
		retStrArray = new String[list.size()];
		for (int index = 0; index < list.size(); index++) {
			retStrArray[index] = new String((String) list.get(index));
		}
		return retStrArray;
	} //end getProviderNames method

	/**
	 * Lists key store types of every installed provider whose name equals in_sProviderName
	 * ignoring case. They come from provider property names containing "KeyStore.", with
	 * everything up to and including the first dot removed, so "KeyStore.JKS" yields "JKS". An
	 * empty name returns null, an unknown name an empty array, and a null name throws
	 * NullPointerException at the length check. Order follows the property enumeration.
	 */
	public static String[] getKeyStoreTypes(String in_sProviderName) {
		IWaterMark m = watermark;
		if (true) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		String[] retStrArray = null;
		java.util.Enumeration prop = null;
		java.util.ArrayList list = new java.util.ArrayList();
		int count = 0;
		String property = null;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("Provider Name: " + in_sProviderName) + "")), 555);
		if (in_sProviderName.length() > 0) {
			Provider[] arrProv = Security.getProviders();
			for (int i = 0, size = arrProv.length; i < size; i++) {
				if ((arrProv[i].getName().compareToIgnoreCase(in_sProviderName)) ==
					0) {

					prop = arrProv[i].propertyNames();
					count = 0;
					while (prop.hasMoreElements()) {
						property = (String) prop.nextElement();
						if (property.indexOf("KeyStore.") != -1) {

							property = property.substring(property.indexOf('.') + 1);
							count++;
							list.add(property);
						}
					}
				}
			}
			retStrArray = new String[list.size()];
			for (int index = 0; index < list.size(); index++) {
				retStrArray[index] = new String((String) list.get(index));
			}
		}
		return retStrArray;
	} //end getKeyStoreTypes method

	/**
	 * Adopts a provider name and its CredentialInfo entries, replacing any earlier configuration
	 * and dropping previously created KeyStore objects. Nothing changes when the block or its name
	 * is null. When entries is null it is generated from the provider's key store types and
	 * written back into in_VKSI, so the caller's object is modified. If entries is still null
	 * afterwards, as for an empty name, providerName changes but the old store arrays stay.
	 */
	public void setKeyStoreConfig(WatermarkedBlock in_VKSI) {

		if ((in_VKSI != null) && (in_VKSI.name != null)) {
			providerName = new String(in_VKSI.name);
			if (in_VKSI.entries == null) {
				String[] keyStoreTypes = KeyStoreManager.
					getKeyStoreTypes(providerName);

				if (keyStoreTypes != null) {
					// Each generated entry uses the type name for both url and userId; because
					// userId is then non-empty, loadKeyStore attempts a load for every such store.
					in_VKSI.entries = new CredentialInfo[keyStoreTypes.length];
					boolean blnCheck = false;
					for (int index = 0; index < keyStoreTypes.length; index++) {
						// Providers whose name does not contain tellusNsPrefix get entries with a
						// null password, so loadKeyStore later calls KeyStore.load with a null
						// password for them.
						if (providerName.indexOf(tellusNsPrefix) == -1) {

							in_VKSI.entries[index] = new CredentialInfo(
								keyStoreTypes[index], keyStoreTypes[index], null);
						}
						else {

							// the password is asked once and given to the first entry only
							String userPwd = null;
							if (blnCheck == false) {
								userPwd = PasswordDialog.showPasswordDialog(
									"Enter password for key store");
								blnCheck = true;
							}
							in_VKSI.entries[index] = new CredentialInfo(
								keyStoreTypes[index], keyStoreTypes[index],
								userPwd);
						}
					}
				}

			}
			// The arrays are sized from entries and every slot starts empty and unloaded, so each
			// store is created and read again on first use. keyStoreInfos keeps a reference to the
			// caller's array.
			if (in_VKSI.entries != null) {
				keyStoreInfos = in_VKSI.entries;
				keyStoreCount = keyStoreInfos.length;
				keyStores = new KeyStore[keyStoreCount];
				keyStoreLoaded = new boolean[keyStoreCount];
				for (int i = 0; i < keyStoreCount; i++) {
					keyStores[i] = null;
					keyStoreLoaded[i] = false;
				}
			}
		}

		return;
	} //end setKeyStoreConfig method

	/**
	 * Returns a new block with a copy of providerName and new CredentialInfo objects built from
	 * the url, userId and userPassword of each entry, so replacing entries in the result does not
	 * affect this manager. providerName must have been set, since new String with a null String
	 * argument throws NullPointerException.
	 */
	public WatermarkedBlock getKeyStoreConfig() {
		WatermarkedBlock retKSI = new WatermarkedBlock();
		retKSI.name = new String(providerName);
		if (keyStoreInfos != null) {
			retKSI.entries = new CredentialInfo[keyStoreInfos.length];
			for (int index = 0; index < keyStoreInfos.length; index++) {
				retKSI.entries[index] = new CredentialInfo(keyStoreInfos[index].url,
					keyStoreInfos[index].userId, keyStoreInfos[index].userPassword);
			}
		}
		return retKSI;
	} //end getKeyStoreConfig method

	/**
	 * Collects the aliases of every loaded store in store order, keeping an alias once per store
	 * that holds it. Exactly size() elements are read from each aliases() enumeration. Returns
	 * null rather than an empty array when no alias is found, and also when any exception occurs,
	 * because the array is built only after the loop completes.
	 */
	public String[] getAllAliases() {
		java.util.Enumeration e = null;
		String[] retStrArray = null;
		String tmpAlias = null;
		java.util.ArrayList list = new java.util.ArrayList();

		try {
			for (int i = 0; i < keyStoreCount; i++) {

				// ensureKeyStoreLoaded returning true does not guarantee a usable store, so the
				// slot and its loaded flag are checked as well; the other query methods repeat
				// this double check.
				if (ensureKeyStoreLoaded(i)) {
					lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
					((("after loading: " + keyStoreInfos[i].url) + "")), 686);
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();
							for (int count = 0; count < numAliases; count++) {
								tmpAlias = (String) e.nextElement();
								list.add(tmpAlias);
							}
						}
					}
				}
			}

			if (list.size() > 0) {
				retStrArray = new String[list.size()];
				for (int index = 0; index < list.size(); index++) {
					retStrArray[index] = new String((String) list.get(index));
				}
			}

		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("EnumAllAliases Exception ->" + e1.getMessage()) + "")), 707);

		}
		return retStrArray;
	} //end getAllAliases method

	/**
	 * Like getAllAliases, but keeps only key entries and only from stores whose configured type
	 * passes isSupportedKeyStoreType. Unlike its siblings it rethrows any exception after logging.
	 * Load failures do not arrive here as the declared password exceptions, because
	 * ensureKeyStoreLoaded has already caught them and the store is then skipped.
	 */
	public String[] getPrivateKeyAliases() throws
		IncorrectPasswordException,
		NullPasswordException,KeyStoreLoadException,Exception {
		java.util.Enumeration e = null;
		String[] retStrArray = null;
		String tmpAlias = null;
		java.util.ArrayList list = new java.util.ArrayList();

		try {
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						String type = keyStoreInfos[i].url;
						// For a type written as "name^rest" only the part before the caret is
						// tested, so "JKS^x" is checked as "JKS".
						if (keyStoreInfos[i].url.indexOf("^") != -1) {
							String[] tempStoreTypes = keyStoreInfos[i].url.split("\\^");
							type = tempStoreTypes[0];
						}

						if (isSupportedKeyStoreType(type)) {
							int numAliases = keyStores[i].size();
							if (numAliases > 0) {
								e = keyStores[i].aliases();
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("KS Loaded: " + keyStores[i].size()) + "")), 745);
								for (int count = 0; count < numAliases; count++) {
									tmpAlias = new String((String) e.nextElement());

									if (keyStores[i].isKeyEntry(tmpAlias)) {
										list.add(tmpAlias);
										lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
										((("Alias: " + tmpAlias) + "")), 752);
									}
								}

							}
						}
					}
				}
			}
			if (list.size() > 0) {
				retStrArray = new String[list.size()];
				for (int index = 0; index < list.size(); index++) {
					retStrArray[index] = new String((String) list.get(index));
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("enumAllPrivateAliases Exception -> " + e1.getMessage()) + "")),
			769);
			throw e1;
		}
		int numPrivateAliases = (retStrArray != null) ? retStrArray.length : 0;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("INSIDE enumAllPrivateAliases : returning no of private aliases = " +
		numPrivateAliases) + "")), 773);
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("Length: " + numPrivateAliases) + "")), 774);
		return retStrArray;
	} //end getPrivatekeyAliases method

	/**
	 * Collects certificate entries from every loaded store. The result array is rebuilt from the
	 * growing list after each store that has aliases, so the last rebuild holds the matches of all
	 * stores; it stays null when none were found. On an exception the array from the last
	 * completed rebuild is returned.
	 */
	public String[] getTrustedKeyAliases() {
		java.util.Enumeration e = null;
		String[] retStrArray = null;
		String tmpAlias = null;
		java.util.ArrayList list = new java.util.ArrayList();

		try {
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();
							for (int count = 0; count < numAliases; count++) {
								tmpAlias = new String((String) e.nextElement());

								if (keyStores[i].isCertificateEntry(tmpAlias)) {
									list.add(tmpAlias);
								}
							}
							if (list.size() > 0) {
								retStrArray = new String[list.size()];
								for (int index = 0; index < list.size(); index++) {
									retStrArray[index] = new String(
										(String) list.get(index));
								}
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("enumAllTrustedAliases Exception -> " + e1.getMessage()) + "")),
			819);

		}

		return retStrArray;
	} //end getTrustedKeyAliases method

	/**
	 * Finds the first loaded store that lists alias and holds a certificate for it, and returns
	 * the CN value of the certificate's subject DN: the text after "CN=" up to the next comma, or
	 * to the end. For "CN=Test, O=Org" the result is "Test"; a DN without "CN=" is returned whole.
	 * Returns null when no store has it. The alias comparison is exact and case-sensitive, and a
	 * null alias makes compareTo throw, so the method returns null.
	 */
	public String getCommonName(String alias) {
		java.util.Enumeration e = null;
		String tmpAlias, retStr = null;
		Certificate c = null;
		boolean fFound = false;

		try {
			// fFound is cleared for each store and the inner break only leaves the alias loop, so
			// the check after it ends the store loop once a certificate was found.
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					fFound = false;
					if ((keyStores[i] != null) && (keyStoreLoaded[i] == true)) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();
							for (int count = 0; count < numAliases; count++) {
								tmpAlias = new String((String) e.nextElement());
								if (tmpAlias.compareTo(alias) == 0) {
									c = null;
									c = keyStores[i].getCertificate(alias);
									if (c != null) {
										String subjectDN = (((X509Certificate) c).
											getSubjectDN()).toString();
										int nIndex = subjectDN.indexOf(
											commonNamePrefix);
										if (nIndex != -1) {
											int nCommaIndex = subjectDN.indexOf(",",
												nIndex);
											if (nCommaIndex != -1) {
												retStr = null;
												retStr = subjectDN.substring(
													nIndex + 3, nCommaIndex);
											} else {
												retStr = null;
												retStr = subjectDN.substring(
													nIndex + 3, subjectDN.length());
											}
										} else {
											retStr = new String(subjectDN);
										}
										fFound = true;
										break;
									}
								}
							}
						}
					}
					if (fFound == true) {
						break;
					}
				}
			}
			return retStr;
		} catch (Exception e1) {

		}
		return retStr;
	} //end getCommonName method

	/**
	 * Builds a multi-line description of the certificate stored under alias in the first store
	 * that has one: subject, issuer, validity dates in Date.toString form, serial number in
	 * decimal, signature algorithm name and OID. Returns null when no store has it or on any
	 * exception.
	 */
	public String getDisplayStringFromAlias(String alias) {
		java.util.Enumeration e = null;
		String tmpAlias, retStr = null;
		Certificate c = null;
		boolean fFound = false;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		"Inside getDisplayStringFromAlias", 919);
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("alias to get diaplay string is " + alias) + "")), 920);
		try {
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					fFound = false;
					if ((keyStores[i] != null) && (keyStoreLoaded[i] == true)) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();
							for (int count = 0; count < numAliases; count++) {
								tmpAlias = new String((String) e.nextElement());
								if (tmpAlias.compareTo(alias) == 0) {

									c = null;
									c = keyStores[i].getCertificate(alias);

									if (c != null) {
										X509Certificate x509Cert = (X509Certificate) c;
										retStr = null;
										retStr = new String(subjectLabel +
											x509Cert.getSubjectDN() + issuerLabel +
											x509Cert.getIssuerDN() + validFromLabel +
											x509Cert.getNotBefore() + validToLabel +
											x509Cert.getNotAfter() +
											serialNumberLabel +
											x509Cert.getSerialNumber() + sigAlgNameLabel +
											x509Cert.getSigAlgName() + sigAlgOidLabel +
											x509Cert.getSigAlgOID());

										lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
										((("inside getDisplayStringFromAlias cert found for alias " +
										alias) + " is " + retStr + "")), 953);
										fFound = true;
										break;
									}
								}
							}
						}
					}
					if (fFound == true) {
						break;
					}
				}
			}
			return retStr;
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("getDisplayStringFromAlias Exception -> " + e1.getMessage()) +
			"")), 968);

		}
		return retStr;
	} //end getDisplayStringFromAlias method

	/**
	 * Returns the CN value, extracted as in getCommonName, of every alias in every loaded store
	 * that has a certificate. Aliases without one are skipped, so the result can be shorter than
	 * getAllAliases. null when nothing was found or on an exception.
	 */
	public String[] getDisplayNamesOfAllKeys() {
		java.util.Enumeration e = null;
		String tmpAlias;
		String[] retStrArray = null;
		Certificate c = null;
		java.util.ArrayList list = new java.util.ArrayList();

		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		"inside enumDisplaynamesofAllKeys ", 986);
		try {
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();

							for (int count = 0; count < numAliases; count++) {
								tmpAlias = new String((String) e.nextElement());

								c = null;
								c = keyStores[i].getCertificate(tmpAlias);

								if (c != null) {
									String subjectDN = (((X509Certificate) c).
										getSubjectDN()).toString();
									int nIndex = subjectDN.indexOf(commonNamePrefix);
									if (nIndex != -1) {
										int nCommaIndex = subjectDN.indexOf(",",
											nIndex);
										if (nCommaIndex != -1) {
											list.add(subjectDN.substring(nIndex + 3,
												nCommaIndex));
										} else {
											list.add(subjectDN.substring(nIndex + 3,
												subjectDN.length()));
										}
									} else {
										list.add(subjectDN);
									}
								}
							}
						}
					}
				}
			}
			if (list.size() > 0) {
				retStrArray = new String[list.size()];
				for (int index = 0; index < list.size(); index++) {
					retStrArray[index] = new String((String) list.get(index));
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("enumDisplayNamesOfAllKeys Exception -> " + e1.getMessage()) +
			"")), 1048);

		}
		return retStrArray;
	} //end getDisplayNamesOfAllKeys method

	/**
	 * For each loaded store of a supported type, gathers its key entries, converts each to its
	 * certificate's CN value and appends that store's names to the earlier ones with joinNames, so
	 * order follows stores and then alias enumeration. A key entry without a certificate leaves a
	 * null element at its position. Returns null when no key entry was found.
	 */
	public String[] getDisplayNamesOfPrivateKeys() {
		java.util.Enumeration e = null;
		String tmpAlias;
		String[] retStrArray = null;
		Certificate c = null;

		try {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("INSIDE enumDisplayNamesOfAllPrivateKeys : m_nKSInfoIndex = " +
			keyStoreCount) + "")), 1065);
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					String type = keyStoreInfos[i].url;
					if (keyStoreInfos[i].url.indexOf("^") != -1) {
						String[] tempStoreTypes = keyStoreInfos[i].url.split("\\^");
						type = tempStoreTypes[0];
					}
					// The supported-type test runs before the loaded check and uses the part of
					// the configured type before any caret.
					if (isSupportedKeyStoreType(type)) {
						if ((keyStores[i] != null) && keyStoreLoaded[i]) {
							int numAliases = keyStores[i].size();
							if (numAliases > 0) {
								e = keyStores[i].aliases();
								java.util.ArrayList list = new java.util.ArrayList();
								for (int count = 0; count < numAliases; count++) {
									tmpAlias = new String((String) e.nextElement());

									if (keyStores[i].isKeyEntry(tmpAlias)) {
										list.add(tmpAlias);
									}
								}
								if (list.size() > 0) {
									// prevNames keeps the names of earlier stores while
									// retStrArray is reused for this store's names; joinNames then
									// concatenates them. With [A] from store 0 and [B, C] from
									// store 1 the result is [A, B, C].
									String[] prevNames = retStrArray;
									retStrArray = new String[list.size()];
									for (int index = 0; index < list.size(); index++) {
										tmpAlias = new String(
											(String) list.get(index));

										c = null;
										c = keyStores[i].getCertificate(tmpAlias);
										if (c != null) {

											String subjectDN = (
												((X509Certificate) c).
												getSubjectDN()).toString();
											int nIndex = subjectDN.indexOf(
												commonNamePrefix);
											if (nIndex != -1) {
												int nCommaIndex = subjectDN.
													indexOf(",", nIndex);
												if (nCommaIndex != -1) {
													retStrArray[index] = new
														String(subjectDN.
													substring(nIndex + 3,
													nCommaIndex));
												} else {
													retStrArray[index] = new
														String(subjectDN.
													substring(nIndex + 3,
													subjectDN.length()));
												}
											} else {
												retStrArray[index] = new
													String(subjectDN);
											}
										}

									}
									retStrArray = joinNames(prevNames, retStrArray);

								}
							}
						}

					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("enumDisplayNamesOfAllPrivateKeys Exception -> " + e1.getMessage()) +
			"")), 1140);

		}
		return retStrArray;
	} //end getDisplayNamesOfPrivateKeys method

	/**
	 * Same pattern as getDisplayNamesOfPrivateKeys, but over certificate entries and without the
	 * supported-type filter, so every loaded store contributes.
	 */
	public String[] getDisplayNamesOfTrustedKeys() {
		java.util.Enumeration e = null;
		String tmpAlias;
		String[] retStrArray = null;
		Certificate c = null;
		try {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("INSIDE enumDisplayNamesOfAllTrustedKeys : m_nKSInfoIndex = " +
			keyStoreCount) + "")), 1157);
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {

					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						int numAliases = keyStores[i].size();
						if (numAliases > 0) {
							e = keyStores[i].aliases();
							java.util.ArrayList list = new java.util.ArrayList();
							for (int count = 0; count < numAliases; count++) {
								tmpAlias = new String((String) e.nextElement());

								if (keyStores[i].isCertificateEntry(tmpAlias)) {
									list.add(tmpAlias);
								}
							}
							if (list.size() > 0) {
								String[] prevNames = retStrArray;
								retStrArray = new String[list.size()];
								for (int index = 0; index < list.size(); index++) {

									tmpAlias = new String((String) list.get(index));
									c = null;
									c = keyStores[i].getCertificate(tmpAlias);
									if (c != null) {
										String subjectDN = (((X509Certificate) c).
											getSubjectDN()).toString();
										int nIndex = subjectDN.indexOf(
											commonNamePrefix);
										if (nIndex != -1) {
											int nCommaIndex = subjectDN.indexOf(",",
												nIndex);
											if (nCommaIndex != -1) {
												retStrArray[index] = new String(
													subjectDN.substring(nIndex + 3,
													nCommaIndex));
											} else {
												retStrArray[index] = new String(
													subjectDN.substring(nIndex + 3,
													subjectDN.length()));
											}
										} else {
											retStrArray[index] = new String(subjectDN);
										}
									}

								}
								retStrArray = joinNames(prevNames, retStrArray);
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("enumDisplayNamesOfAllTrustedKeys Exception -> " + e1.getMessage()) +
			"")), 1220);

		}
		return retStrArray;
	} //end getDisplayNamesOfTrustedKeys method

	/**
	 * True as soon as any loaded store contains inAlias; an exception from one store is ignored
	 * and the search moves on. false when no store is configured.
	 */
	public boolean isAliasPresent(String inAlias) {
		boolean fFound = false;
		try {
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						try {
							fFound = keyStores[i].containsAlias(inAlias);
							if (fFound) {
								break;
							}
						} catch (Exception ex) {

						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside isAliasPresent Exception -> " + e1.getMessage()) + "")),
			1262);

		}
		return fFound;
	} //end isAliasPresent method

	/**
	 * True when some loaded store holds inAlias as a key entry; a certificate entry of the same
	 * name in an earlier store does not stop the search. Per-store errors are logged and skipped.
	 */
	public boolean isPrivateAlias(String inAlias) {
		boolean fFound = false;
		try {
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						try {
							fFound = keyStores[i].isKeyEntry(inAlias);
							if (fFound) {
								break;
							}
						} catch (Exception ex) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
							((("isKeyEntry failed Exception -> " + ex.
							getMessage()) + "")), 1296);
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside isPrivateAlias Exception -> " + e1.getMessage()) + "")),
			1303);

		}
		return fFound;
	}

	/**
	 * Mirror of isPrivateAlias that tests for certificate entries.
	 */
	public boolean isTrustedAlias(String inAlias) {
		boolean fFound = false;
		try {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("INSIDE isTrustedAlias  m_nKSInfoIndex = " + keyStoreCount +
			" Alias to compare = " + inAlias) + "")), 1323);
			for (int i = 0; i < keyStoreCount; i++) {

				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						try {
							fFound = keyStores[i].isCertificateEntry(inAlias);
							if (fFound) {
								break;
							}
						} catch (Exception ex) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
							((("isCertificateEnmtry in istrustedAlias Exception -> " +
							ex.getMessage()) + "")), 1338);
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside isTrustedAlias Exception -> " + e1.getMessage()) + "")),
			1345);

		}
		return fFound;
	} //end isTrustedAlias method

	/**
	 * Searches loaded stores in order and returns the first non-null key. A store with a password
	 * whose KeyStore.getType() equals tellusPkcs12Type does not use tmpAlias: every key entry is
	 * read in enumeration order and the last one read is kept. Other stores look up tmpAlias with
	 * the configured password, or with a null password when none is set. A failure in one store is
	 * logged and the next store is tried; null when no store yields a key.
	 */
	public Key getPrivateKeyFromAlias(String tmpAlias) {
		Key retKey = null;
		java.util.Enumeration e = null;
		try {
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					try {
						if ((keyStores[i] != null) && keyStoreLoaded[i]) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
							((("KS Type: " + keyStores[i].getType()) + "")),
							1372);
							if (keyStoreInfos[i].userPassword != null
								&& tellusPkcs12Type.equals(keyStores[i].getType())) {
								// a PKCS12 store yields the key of its key entry
								e = keyStores[i].aliases();
								for (int count = 0; count < keyStores[i].size(); count++) {
									String sAliasName = (String) e.nextElement();
									if (keyStores[i].isKeyEntry(sAliasName)) {

										retKey = keyStores[i].getKey(sAliasName,
											keyStoreInfos[i].userPassword.
											toCharArray());
										lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
										("Returning private key for PKCS12" +
										""), 1382);
									}
								}
							} else if (keyStoreInfos[i].userPassword != null) {
								retKey = keyStores[i].getKey(tmpAlias,
									keyStoreInfos[i].userPassword.toCharArray());
							} else {
								retKey = keyStores[i].getKey(tmpAlias, null);
							}
							if (retKey != null) {
								break;
							}
						}
					} catch (Exception ex) {
						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
						((("getKey Inside getPrivateKeyFromAlias Exception -> " +
						ex.getMessage()) + "")), 1397);
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getPrivateKeyFromAlias Exception -> " + e1.getMessage()) +
			"")), 1403);
		}

		return retKey;
	} //end getPrivateKeyFromAlias method

	/**
	 * Returns the certificate from the first loaded store that has one for alias. The branch is
	 * chosen by providerName, not by the store type: when providerName starts with
	 * tellusPkcs12Type the alias argument is not used and the certificate of the last key entry in
	 * enumeration order is taken. Per-store failures are logged and the next store is tried.
	 */
	public Certificate getCertificateFromAlias(String alias) {
		Certificate retCert = null;
		java.util.Enumeration e = null;
		try {
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {

					lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
					("after loading : keystore :" + keyStoreInfos[i].url +
					"\t provider:" + providerName), 1426);
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {

						try {
							if (providerName.indexOf(tellusPkcs12Type) == 0) {
								e = keyStores[i].aliases();
								for (int count = 0; count < keyStores[i].size(); count++) {
									String sAliasName = (String) e.nextElement();
									if (keyStores[i].isKeyEntry(sAliasName)) {
										retCert = keyStores[i].getCertificate(
											sAliasName);
									}
									lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
									"Returning cert for PKCS12", 1439);
								}
							} else {
								retCert = keyStores[i].getCertificate(alias);
							}
							if (retCert != null) {

								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj",
								"ERR",
								("after getCertificate  : keystore :" +
								keyStoreInfos[i].url + "\t alias:" + alias), 1447);

								break;
							}
						} catch (Exception ex) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
							((("getCertificate Inside getCertificate Exception -> " +
							ex.getMessage()) + "")), 1453);
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getCertificateFromAlias Exception -> " + e1.getMessage()) +
			"")), 1460);
		}
		return retCert;
	} //end getCertificateFromAlias method

	/**
	 * Starts iteration over all aliases: fetches a fresh alias list, returns the certificate for
	 * the first alias and leaves certIndex at 1 for getNextCertificateForAllKeys. Returns null
	 * when there are no aliases. Certificates are looked up again by alias across all stores, so
	 * an alias held by two stores yields the first store's certificate.
	 */
	public Certificate getFirstCertificateForAllKeys() {
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getFirstCertificateForAllKeys Called", 1473);
		Certificate tmpCert = null;
		try {
			allAliases = getAllAliases();
			if (allAliases != null) {
				certIndex = 0;
				tmpCert = getCertificateFromAlias(allAliases[certIndex++]);
			} else {
				certIndex = 0;
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getFirstCertificateForAllKeys Exception->" +
			e1.getMessage()) + "")), 1489);
		}
		return tmpCert;
	} //end getFirstCertificateForAllKeys method

	/**
	 * Returns the certificate at certIndex and advances the cursor. When the cursor reaches the
	 * end, the list is dropped and the cursor reset, so later calls return null until
	 * getFirstCertificateForAllKeys runs again. With aliases [a, b, c]: first gives a, next gives
	 * b, next gives c and resets, the next call gives null.
	 */
	public Certificate getNextCertificateForAllKeys() {
		Certificate tmpCert = null;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getNextCertificateForAllKeys Called", 1504);
		try {
			if (allAliases != null) {
				tmpCert = getCertificateFromAlias(allAliases[certIndex++]);
				if (certIndex == allAliases.length) {
					allAliases = null;
					certIndex = 0;
				}
			} else {
				certIndex = 0;
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getNextCertificateForAllKeys Exception->" +
			e1.getMessage()) + "")), 1521);
		}
		return tmpCert;
	} //end getNextCertificateForAllKeys method

	/**
	 * Same iteration protocol over key-entry aliases. An exception from getPrivateKeyAliases is
	 * logged here and the call returns null, with privateAliases and privateCertIndex keeping
	 * their earlier values.
	 */
	public Certificate getFirstCertificateForPrivateKeys() {
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getFirstCertificateForPrivateKeys Called", 1534);
		Certificate tmpCert = null;
		try {
			privateAliases = getPrivateKeyAliases();
			if (privateAliases != null) {
				privateCertIndex = 0;
				tmpCert = getCertificateFromAlias(privateAliases[privateCertIndex++]);
			} else {
				privateCertIndex = 0;
			}
		} catch (Exception ex) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getFirstCertificateForPrivateKeys Exception : " +
			ex.getMessage()) + "")), 1549);
		}
		return tmpCert;
	} //end getFirstCertificateForPrivateKeys method

	/**
	 * Advances the key-entry cursor in the same way as getNextCertificateForAllKeys.
	 */
	public Certificate getNextCertificateForPrivateKeys() {
		Certificate tmpCert = null;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getNextCertificateForPrivateKeys Called", 1564);
		try {
			if (privateAliases != null) {
				tmpCert = getCertificateFromAlias(privateAliases[privateCertIndex++]);
				if (privateCertIndex == privateAliases.length) {
					privateAliases = null;
					privateCertIndex = 0;
				}
			} else {
				privateCertIndex = 0;
			}
		} catch (Exception e) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getNextCertificateForPrivateKeys Exception->" +
			e.getMessage()) + "")), 1581);
		}
		return tmpCert;
	} //end getNextCertificateForPrivateKeys method

	/**
	 * Starts the trusted-alias iteration from a fresh getTrustedKeyAliases result.
	 */
	public Certificate getFirstCertificateForTrustedKeys() {
		Certificate tmpCert = null;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getFirstCertificateForTrustedKeys Called", 1595);
		try {
			trustedAliases = getTrustedKeyAliases();
			if (trustedAliases != null) {
				trustedCertIndex = 0;
				tmpCert = getCertificateFromAlias(trustedAliases[trustedCertIndex++]);
			} else {
				trustedCertIndex = 0;
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getFirstCertificateForTrustedKeys Exception->" +
			e1.getMessage()) + "")), 1609);
		}
		return tmpCert;
	} //end getFirstCertificateForTrustedKeys method

	/**
	 * Advances the trusted-alias cursor; the three iterators keep separate arrays and cursors, so
	 * they can be interleaved.
	 */
	public Certificate getNextCertificateForTrustedKeys() {
		Certificate tmpCert = null;
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
		"getNextCertificateForTrustedKeys Called", 1624);
		try {
			if (trustedAliases != null) {
				tmpCert = getCertificateFromAlias(trustedAliases[trustedCertIndex++]);
				if (trustedCertIndex == trustedAliases.length) {
					trustedAliases = null;
					trustedCertIndex = 0;
				}
			} else {
				trustedCertIndex = 0;
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getNextCertificateForTrustedKeys Exception->" +
			e1.getMessage()) + "")), 1641);
		}
		return tmpCert;
	} //end getNextCertificateForTrustedKeys method

	/**
	 * Returns KeyStore.getType() of the first loaded store containing alias, which is the type the
	 * KeyStore reports rather than the configured url string. null when no store contains it.
	 */
	public String getKeyStoreNameForAlias(String alias) {
		String ksName = null;
		try {
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					if ((keyStores[i] != null) && keyStoreLoaded[i]) {
						try {
							if (keyStores[i].containsAlias(alias)) {
								ksName = keyStores[i].getType();
								break;
							}
						} catch (Exception ex1) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
							((("getKeyStoreNameForAlias Exception -> " +
							ex1.getMessage()) + "")), 1674);
						}
					}
				}
			}
		} catch (Exception e1) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getKeyStoreNameForAlias Exception -> " + e1.getMessage()) +
			"")), 1681);
		}
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		"Returning KeyStore Name......", 1683);

		return ksName;
	} //end getKeyStoreNameForAlias...

	/**
	 * Concatenates two name arrays, first then second. A null first returns second itself without
	 * copying; second must not be null. [a, b] joined with [c] gives [a, b, c].
	 */
	private static String[] joinNames(String[] first, String[] second) {
		if (first == null) {
			return second;
		}
		String[] joined = new String[first.length + second.length];
		System.arraycopy(first, 0, joined, 0, first.length);
		System.arraycopy(second, 0, joined, first.length, second.length);
		return joined;
	}

	/**
	 * Accepts a type that contains keysSuffix anywhere, equals jksType exactly (case-sensitive, so
	 * "jks" is rejected), or starts with tellusNsPrefix, tellusPkcs11Prefix or tellusPkcs12Type.
	 * null is rejected.
	 */
	private boolean isSupportedKeyStoreType(String in_sType) {
		boolean bRet = false;
		if (in_sType != null) {
			if (((in_sType.indexOf(keysSuffix) != -1)
				|| (in_sType.compareTo(jksType) == 0))
				|| (in_sType.indexOf(tellusNsPrefix) == 0)
				|| (in_sType.indexOf(tellusPkcs11Prefix) == 0)
				|| (in_sType.indexOf(tellusPkcs12Type) == 0)) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Returns the field itself, not a copy: null before any isSignerCertTrusted call or when that
	 * call found no loaded store, otherwise the chain that call built, starting with the signer
	 * certificate.
	 */
	public Certificate[] getSignerChain() {
		return signerChain;
	}

	/**
	 * Builds an issuer chain upward from signerCert and reports whether a link to a certificate
	 * held in a key store verified. Each loaded store is tried in turn with a fresh chain; an
	 * issuer is taken first from intermediateCertChain, matched by DN through
	 * getIssuerCertIndexFromList, and otherwise from the store through lookInStore2. The store
	 * loop stops once a self-signed certificate was accepted or trust was established.
	 */
	public boolean isSignerCertTrusted(Certificate signerCert,
		Certificate[] intermediateCertChain, boolean checkPoicyCerts)
		throws NullParameterException {
		boolean trusted = false;

		boolean selfSignedCertFound = false;

		ArrayList certList = new ArrayList();

		if (null == signerCert) {
			throw (NullParameterException) lannenor.ExceptionFactory.create(nullParameterClass,
			"Parameter 1 signerCert:" + nullParameterMessage, (int) nullParameterErrorCode,
			null);
		}

		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		("INSIDE isSignerCertTrusted." + ""), 1749);
		if (null != intermediateCertChain) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("intermediate certificate chain size = " +
			intermediateCertChain.length) + "")), 1752);
		}

		for (int i = 0; i < keyStoreCount; i++) {
			if (ensureKeyStoreLoaded(i)) {

				if ((keyStores[i] != null) && keyStoreLoaded[i]) {

					certList = new ArrayList();
					certList.add(signerCert);

					Certificate tmpCert = null;
					Principal p = null;
					int nIndex = -1;
					String alias = null;

					// walk up the chain: take the issuer from the given list or the key store
					while (true) {

						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
						("entered into for loop" + ""), 1771);
						tmpCert = null;
						Certificate currCert = null;
						if (certList.size() == 0) {
							currCert = null;
						} else {
							currCert = (Certificate) certList.get(certList.size() -
								1);
						}
						// nIndex is recomputed only when a list was given; without one it stays -1
						// and every issuer is looked up in the store.
						if ((currCert != null) &&
							(intermediateCertChain != null)) {

							nIndex = getIssuerCertIndexFromList(currCert,
								intermediateCertChain);
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
							((("nIndex Returned = " + nIndex) + "")), 1784);
						}

						if (nIndex != -1) {
							tmpCert = intermediateCertChain[nIndex];
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
							("issuer found in given list" + ""), 1791);
						} else {
							p = ((X509Certificate) currCert).getIssuerDN();
							tmpCert = lookInStore2(keyStores[i], p);
							if (tmpCert != null) {
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								("issuer found in keystore" + ""), 1801);
							}
						}

						// When no issuer is found in either place, the final else ends the walk
						// for this store with the chain gathered so far.
						if (tmpCert != null) {
							certList.add(tmpCert);

							try {
								// A self-signed issuer ends the chain only if this store accepts
								// it. With no options configured it must appear in the store under
								// any alias; otherwise its alias must equal one of
								// keyStoreInfos[i].options exactly. A rejected one stops the walk
								// for this store before its signature is checked.
								if (isSelfSigned(tmpCert)) {
									String selfSignedAlias = null;

									if (null == keyStoreInfos[i].options) {
										try {
											selfSignedAlias = (keyStores[i]).
												getCertificateAlias(tmpCert);
										} catch (Exception ex) {
											lannenor.Logger.log("lannenor.security.csp",
											"CSPUtil.pj", "ERR",
											(((("inside isSignerCertTrusted " +
											"Exception in getCertificateAlias() for key store = " +
											keyStoreInfos[i]) +
											ex.getMessage()) + "")), 1822);
										}
										if (null == selfSignedAlias) {
											break;
										}
										selfSignedCertFound = true;
										lannenor.Logger.log("lannenor.security.csp",
										"CSPUtil.pj", "INF",
										(("Selfsigned cert found." +
										"")), 1828);
									} else {

										try {
											selfSignedAlias = (keyStores[i]).
												getCertificateAlias(tmpCert);
										} catch (Exception ex) {
											lannenor.Logger.log("lannenor.security.csp",
											"CSPUtil.pj", "ERR",
											("Inside isSignerCertTrusted " +
											"Error in getCertificateAlias() for key store = " +
											keyStoreInfos[i] +
											ex.getMessage()), 1845);
										}

										// a self-signed certificate is accepted only under one of the configured aliases
										if (selfSignedAlias != null) {
											for (int set = 0; set <
												keyStoreInfos[i].options.length;
												set++) {
												if (selfSignedAlias.
													compareTo(keyStoreInfos[i].
												options[set]) == 0) {
													selfSignedCertFound = true;
													break;
												}
											}
										}
										if (selfSignedCertFound == false) {
											break;
										}
									}

								}
							} catch (NullParameterException e2) {
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
								((("inside isSignerCertTrusted Exception e2-> " +
								e2.getMessage()) + "")), 1868);

							}

							try {
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("Key Store Name = " + keyStoreInfos[i].url) +
								"")), 1873);
								// trusted is set only when the issuer just added is itself in the
								// current store (non-null alias) and verifies currCert; the
								// certificate-entry and key-entry branches behave alike. An issuer
								// from intermediateCertChain that the store does not hold is only
								// verified, and a failed verification ends the walk.
								alias = (keyStores[i]).getCertificateAlias(
									tmpCert);
							} catch (Exception ex) {

								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
								((("inside isSignerCertTrusted Exception e1-> " +
								ex.getMessage()) + "")), 1879);
							}

							if (alias != null) {

								boolean isCertificateEntry = false;
								try {

									isCertificateEntry = (keyStores[i]).
										isCertificateEntry(alias);
								} catch (Exception ex) {

									lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
									((("inside isSignerCertTrusted Exception e1-> " +
									ex.getMessage()) + "")), 1892);
								}
								if (isCertificateEntry) {
									if (verifySignature(currCert, tmpCert)) {
										trusted = true;
										lannenor.Logger.log("lannenor.security.csp",
										"CSPUtil.pj", "INF",
										(("TRUSTED = " + trusted + "")), 1900);
									} else {
										lannenor.Logger.log("lannenor.security.csp",
										"CSPUtil.pj", "INF",
										(("Verification failed = " + trusted +
										"")), 1904);
										break;
									}
								} else {
									if (verifySignature(currCert, tmpCert)) {
										trusted = true;
									} else {
										lannenor.Logger.log("lannenor.security.csp",
										"CSPUtil.pj", "INF",
										(("Verification failed = " + trusted +
										"")), 1904);
										break;
									}
								}
							} else if (!verifySignature(currCert, tmpCert)) {
								break;
							}

							// With checkPoicyCerts the walk continues until a verified link
							// reaches an accepted self-signed certificate, and trusted is reset
							// after any other step, so only a chain ending at an accepted root
							// counts. Without it, the first accepted self-signed certificate or
							// the first verified link to a stored certificate ends the walk.
							if (checkPoicyCerts) {
								if ((selfSignedCertFound == true) && (trusted)) {
									break;
								} else {
									trusted = false;
								}
							} else {
								if ((selfSignedCertFound == true) || (trusted)) {
									break;
								}
							}
						} else {

							break;
						}
					}
				}

			}

			if ((selfSignedCertFound == true) || (trusted)) {
				break;
			}
		}

		// signerChain takes the certList of the last store whose walk ran, including a partial
		// chain when trust was not established.
		if (certList.size() > 0) {
			signerChain = null;
			signerChain = new Certificate[certList.size()];
			for (int index = 0; index < certList.size(); index++) {
				signerChain[index] = (Certificate) certList.get(index);
			}
		} else {
			signerChain = null;
		}

		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("No of certificate to return = " + certList.size()) + "")), 1943);
		return trusted;
	} //end isSignerCertTrusted method

	/**
	 * Returns a certificate chain for alias, chosen by providerName: a name starting with
	 * tellusMsPrefix uses the store's own getCertificateChain(alias); one starting with
	 * tellusPkcs12Type does not use alias and takes the chain of the last key entry in enumeration
	 * order; any other provider builds the chain with getCertChainForAlias. A null alias returns
	 * null without touching the stores.
	 */
	public Certificate[] getCertificateChainForAlias(String alias) {
		Certificate[] retChain = null;
		if (alias != null) {
			try {
				for (int i = 0; i < keyStoreCount; i++) {
					if (ensureKeyStoreLoaded(i)) {

						try {

							if ((keyStores[i] != null) && keyStoreLoaded[i]) {

								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("keystore for chain building: " +
								keyStoreInfos[i].userId) + "")), 1969);
								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("alias for chain bulding: " + alias) + "")), 1970);
								if (providerName.indexOf(tellusMsPrefix) == 0) {
									retChain = (keyStores[i]).
										getCertificateChain(alias);
								} else if (providerName.indexOf(tellusPkcs12Type) ==
									0) {
									java.util.Enumeration e = keyStores[i].aliases();
									for (int count = 0; count < keyStores[i].size();
										count++) {
										String sAliasName = (String) e.nextElement();
										if (keyStores[i].isKeyEntry(sAliasName)) {
											retChain = keyStores[i].
												getCertificateChain(sAliasName);
										}
									}
								} else {
									// getCertChainForAlias scans all stores itself and always
									// returns an array, possibly empty, so in this branch the loop
									// ends at the first loaded store.
									retChain = getCertChainForAlias(alias);
								}

								if (retChain != null) {
									break;
								}
							}
						} catch (Exception e) {
							lannenor.Logger.log("lannenor.security.csp",
							"CSPUtil.pj", "ERR",
							((("Inside getCertificateChainForAlias Exception -> " +
							e.getMessage()) + "")), 1992);
						}
					}
				}
			} catch (Exception ex) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
				((("Inside getCertificateChainForAlias Exception -> " +
				ex.getMessage()) + "")), 1998);
			}
		}
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		(("Inside getCertificateChainForAlias chain returned" + retChain) + ""),
		2001);
		return retChain;
	} //end getCertificateChainForAlias method

	/**
	 * Scans every alias of keyStore and returns the first certificate whose subject DN equals
	 * signerCertPrincipal, or null when none matches or an exception occurs, a null principal
	 * included. Among several certificates with the same subject, the store's alias enumeration
	 * order decides which is returned.
	 */
	private Certificate lookInStore2(KeyStore keyStore,
		Principal signerCertPrincipal) {
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		(("keyStore=" + keyStore + "signerCertPrincipal=" + signerCertPrincipal +
		"") + ""), 2015);
		String alias = null;
		Certificate certToReturn = null;
		try {
			java.util.Enumeration aliases = keyStore.aliases();
			Principal p = null;
			while (aliases.hasMoreElements()) {
				alias = (String) aliases.nextElement();
				certToReturn = null;
				certToReturn = keyStore.getCertificate(alias);
				if (certToReturn != null) {
					p = ((X509Certificate) certToReturn).getSubjectDN();
					if (signerCertPrincipal.equals(p)) {
						break;
					}
				}
				// Clearing here lets a non-matching last certificate end the loop as null; a match
				// leaves by break before reaching this line.
				certToReturn = null;
			}
			if (certToReturn != null) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
				(("issuer dn: " + p.toString() + "") + ""), 2030);

				return certToReturn;
			}
		} catch (Exception e) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside lookIntoStore Exception -> " + e.getMessage()) + "")), 2042);
		}
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		("lookInStore() returning NULL" + ""), 2045);
		return null;
	} //end lookInStore method

	private Certificate[] getCertChainForAlias(String alias) {
		Certificate[] retChain = null;
		// For each store holding a certificate under alias, the certificate and its issuers found
		// in that same store are appended; adjacent pairs are then verified and the result is
		// assembled from the first certificate, the verified intermediates and the last one.
		// certList and chainToReturn are not cleared between stores, so an alias found in two
		// stores contributes certificates from both. The result is always an array, possibly
		// empty.
		ArrayList certList = new ArrayList();
		ArrayList chainToReturn = new ArrayList();
		try {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("INSIDE getCertChainForAlias  m_nKSInfoIndex = " + keyStoreCount +
			" Alias to compare = " + alias) + "")), 2069);
			for (int i = 0; i < keyStoreCount; i++) {
				if (ensureKeyStoreLoaded(i)) {
					Certificate tmpCert = null;
					try {
						// A slot that was never created throws here and is handled by the catch
						// below.
						tmpCert = keyStores[i].getCertificate(alias);
						if (tmpCert == null) {
							continue;
						}
					} catch (Exception ex) {
						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
						((("Exception-" + ex.getMessage()) + "")), 2084);
						continue; // a store that cannot be read adds nothing to the chain
					}
					Principal p = null;
					Principal q = null;

					lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
					(("before adding signer certificate certlist size = " +
					certList.size() + "") + ""), 2087);
					certList.add(tmpCert);
					lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
					(("after adding signer certificate certlist size = " +
					certList.size() + "") + ""), 2089);

					// follow the issuers in the key store up to a self-signed certificate
					while (true) {

						p = ((X509Certificate) tmpCert).getIssuerDN();
						q = ((X509Certificate) tmpCert).getSubjectDN();

						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
						(("subject dn: " + q.toString() + "") + ""), 2095);
						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
						(("issuer dn: " + p.toString() + "") + ""), 2096);
						// A self-issued certificate, whose issuer DN equals its subject DN, marks
						// the top of the chain; a missing issuer ends the chain at the current
						// certificate.
						if (p.equals(q)) {
							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
							(("subject dn: " + q.toString() + "") + ""), 2100);
							break;
						}
						tmpCert = null;
						tmpCert = lookInStore2(keyStores[i], p);

						if (tmpCert != null) {
							certList.add(tmpCert);

						} else {

							break;
						}
					} // while

					if (certList.size() > 0) {

						chainToReturn.add((Certificate) certList.get(0));

						for (int count = 0; count < certList.size() - 1; count++) {

							lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
							(("verfying " + count + " with " + (count + 1) +
							"") + ""), 2124);

                            Certificate signerCert = null;
							X509Certificate trustedCert = null;
							PublicKey trustedPK = null;
							Signature sig = null;
							X509Certificate signerCertToCheck = null;

							signerCert = (Certificate) certList.get(count);
							trustedCert = (X509Certificate) certList.get(count + 1);

							signerCertToCheck = (X509Certificate) signerCert;
							trustedPK = trustedCert.getPublicKey();

							// Unlike verifySignature, exceptions here are not caught per pair;
							// they reach the outer catch, which ends the scan of all stores and
							// keeps what chainToReturn already holds.
							sig = Signature.getInstance(signerCertToCheck.
								getSigAlgName());
							sig.initVerify(trustedPK);
							sig.update(signerCertToCheck.getTBSCertificate());
							if (!sig.verify(signerCertToCheck.getSignature())) {

								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("Verification failed for -> Signer Name : " +
								signerCertToCheck.getSubjectDN() +
								" Trusted Name:" + trustedCert.getSubjectDN()) +
								"")), 2147);

								break;
							} else {

								lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
								((("Signer Name : " +
								signerCertToCheck.getSubjectDN() +
								" Trusted Name:" + trustedCert.getSubjectDN()) +
								"")), 2141);
								if (count > 0) {

									chainToReturn.add((Certificate) certList.get(
										count));
								}
							}
						} // for
						if (certList.size() > 1) {
							chainToReturn.add((Certificate) certList.get(certList.
								size() - 1));
						}

						lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
						((("added signer certificate again and size is = " +
						chainToReturn.size() + "") + "")), 2156);
					}
				}
			}
		} // try
		catch (Exception e) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "ERR",
			((("Inside getCertChainForAlias Exception -> " + e.getMessage()) +
			"")), 2162);

		}

		if (chainToReturn != null) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			(("trustedChainToReturn.size() = " + chainToReturn.size() + "") + ""),
			2167);

			retChain = new Certificate[chainToReturn.size()];
			for (int count = 0; count < chainToReturn.size(); count++) {
				retChain[count] = (Certificate) chainToReturn.get(count);
			}
		}
		if (retChain != null) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			(("getCertChainForAlias returning chain with No of cert = " +
			retChain.length + "") + ""), 2175);

		}
		return retChain;
	} //end getCertChainForAlias method

	/**
	 * Returns the alias under which the first loaded store holds tmpCert, found with
	 * KeyStore.getCertificateAlias; per-store exceptions are ignored. null for a null certificate
	 * or when no store holds it.
	 */
	public String getAliasFromCertificate(Certificate tmpCert) {
		String alias = null;
		if (tmpCert != null) {
			try {
				for (int i = 0; i < keyStoreCount; i++) {
					if (ensureKeyStoreLoaded(i)) {
						try {
							if ((keyStores[i] != null) && keyStoreLoaded[i]) {
								alias = (keyStores[i]).
									getCertificateAlias(tmpCert);
							}
							if (alias != null) {
								break;
							}
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception e1) {
				lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
				((("Inside getAliasFromCertificate Exception -> " +
				e1.getMessage()) + "")), 2213);
			}
		}
		lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
		((("Got Alias as : " + alias) + "")), 2216);
		return alias;
	}

	/**
	 * Prepares store ksCount on demand: initKeyStore runs when a provider name is set and
	 * loadKeyStore when the configuration entry exists. Returns true whenever neither step threw,
	 * even if the slot is still null or nothing was loaded, so callers also check keyStores and
	 * keyStoreLoaded. Any exception, including the wrapped password and load exceptions, is logged
	 * and becomes false; that store is then skipped for this call, and the next call tries again.
	 */
	private boolean ensureKeyStoreLoaded(int ksCount) {
		boolean bReturnVal = false;
		try {
			if (null != providerName) {
                initKeyStore(ksCount);
            }

			if (null != keyStoreInfos[ksCount]) {
                loadKeyStore(ksCount);
            }
			bReturnVal = true;
		} catch (Exception e) {
			lannenor.Logger.log("lannenor.security.csp", "CSPUtil.pj", "INF",
			((("Inside loadingkeystore Exception -> " + e.getMessage()) + "")),
			2232);
		} // catch(Exception e)
		return bReturnVal;
	} // end ensureKeyStoreLoaded()

	/**
	 * Empty nested class whose shown use is resolving ownerClassName through getDeclaringClass.
	 */
	static class Anchor {
	}
} //end class KeyStoreManager
