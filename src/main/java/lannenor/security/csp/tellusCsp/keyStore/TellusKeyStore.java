package lannenor.security.csp.tellusCsp.keyStore;

import com.sun.crypto.provider.SunJCE;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.A.A;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreCertificateException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreKeyStoreException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreNoSuchAlgorithmException;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreUnrecoverableKeyException;

public class TellusKeyStore extends KeyStoreSpi 
{	
	/**
	 * ClassProbe must stay a member class nested directly in TellusKeyStore. Its
	 * getDeclaringClass() then yields this class, so _className holds this class's fully qualified
	 * name. If it were moved to top level, getDeclaringClass() would return null and class
	 * initialisation would fail with a NullPointerException.
	 */
	static ClassProbe probe = new ClassProbe();
	/**
	 * This reads probe, so the line must stay below the probe initialiser. Static fields
	 * initialise in textual order, and probe would still be null otherwise.
	 */
	public static String _className = probe.getClass().getDeclaringClass().getName();

	/**
	 * Any exception while locating or instantiating the watermark class is caught here. Class
	 * loading then still succeeds, with watermarkClass and/or _wmobj left null.
	 */
	static Class watermarkClass = null;
	public static IWaterMark _wmobj = null;
	static 
	{
		try
		{
			WMDummy wdummy = new WMDummy();
			watermarkClass = wdummy.checkwm();
			
			// checkwm() must return a class with a public no-argument constructor that implements
			// IWaterMark. Otherwise newInstance or the cast throws, and the catch below absorbs
			// it.
			_wmobj = (IWaterMark)watermarkClass.newInstance();
		}
		catch(Exception e1)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
			
	}

	
	/**
	 * This is set once, in the constructor. A constructor that fails throws, so every
	 * TellusKeyStore that exists has a non-null delegate.
	 */
	private IKeyStoreSpi delegate;

	/**
	 * ExceptionFactory.create is given these class names, and each result is cast to the matching
	 * imported type. If a name here and its cast target drift apart, the throw site fails with a
	 * ClassCastException instead of the intended keystore exception.
	 */
	private static final String IO_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException";
	private static final String NO_SUCH_ALGORITHM_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreNoSuchAlgorithmException";
	private static final String CERTIFICATE_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreCertificateException";
	private static final String KEY_STORE_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreKeyStoreException";
	private static final String UNRECOVERABLE_KEY_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreUnrecoverableKeyException";
	
	private static final String PROVIDER_COUNT_KEY = "tellus.provider.count";
	private static final String PROVIDER_PREFIX = "tellus.provider.";
	private static final String PARAMETER_INFIX = ".parameter.";
	private static final String COUNT_SUFFIX = ".count";
	/** Base of the error codes passed along with the keystore exceptions. */
	private static final long BASE_ERROR_CODE = 0x2000100L;
	private static final String NULL_PASSWORD_MESSAGE = "Password passed is NULL";
	private static final String INVALID_LOAD_TYPE_MESSAGE = "Invalid Type passed to load(should be Keys/Certificates).";
	private static final String NO_PROVIDER_MESSAGE = "No CryptoGraphic Service Provider with name:";
	private static final String PROVIDER_LOAD_FAILED_MESSAGE = 
		"Cryptographic Service Provider could not be loaded.";
	private static final String NOT_INITIALIZED_MESSAGE = "KeyStore is not initialized";
	private static final String NOT_SUPPORTED_MESSAGE = "This feature is not supported.";
	private static final String NS_LOAD_PATH_MISSING_MESSAGE = 
		"NS load file path parameter not found in the properties file.";
	private static final String PROPERTIES_LOAD_FAILED_MESSAGE = 
		"Tellus Provider Properties file could not be loaded.";
	private static final String NETSCAPE_DB_TYPE = "NDBS";
	private static final String NETSCAPE_DB_LOAD_FAILED_MESSAGE = 
		"Loading Netcape KeyStore failed , could be due to DB path is incorrect or password is incorrect.";
	private static final String NETSCAPE_ALGORITHM_FAILED_MESSAGE = 
		"Loading Netcape KeyStore failed , could be due to Algorithm is not supported ( javax/crypto) is needed.";
	private static final String NETSCAPE_CERT_FAILED_MESSAGE = 
		"Loading Netcape KeyStore failed , could be due certificate or privatekey retrieval failed..";
	private static final String ALIAS_SEPARATOR = ":";
	private static final String KEYS_TYPE = "Keys";
	private static final String CERTIFICATES_TYPE = "Certificates";
	private static final String INVALID_TYPE_PREFIX = "Invalid Type:";
	private static final String LOAD_PRIVILEGE_FAILED_MESSAGE = 
		"Loading KeyStore failed , could be due to priviledge level, no input parameters were incorrect.";
	private static final String LOAD_CERT_FAILED_MESSAGE = 
		"Loading KeyStore failed , could be due certificate or privatekey retrieval failed..";
	private static final String LOAD_ALGORITHM_FAILED_MESSAGE = 
		"Loading KeyStore failed , could be due to Algorithm is not supported ( javax/crypto) is needed.";
	private static final String NETSCAPE_DELETE_FAILED_MESSAGE = 
		"In Netscape crypto service provider, the delete entry API failed.";
	private static final String GET_KEY_FAILED_MESSAGE = "The KeyStore GetKey() API failed. ";
	private static final String NOT_SUPPORTED_VERSION_MESSAGE = 
		"API not supported in the current version";
	private static final String SET_CERT_FAILED_MESSAGE = "The SetCertificateEntry() failed.";
	private static final String SET_KEY_FAILED_MESSAGE = "The SetKeyEntry() failed.";
	private static final String LICENSE_CHECK_FAILED_MESSAGE = "The License Check failed.";
	private static final String VALIDATE_LICENSE_EXCEPTION_CLASS = 
		"lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException";
	
	/**
	 * KeyStore constructor. Adds the Sun JCE provider to the provider list.
	 * Loads the keystore implementation class the calls are delegated to.
	 * @throws IOException on any File I/O Exception
	 * @throws InstantiationException on any other Exception while loading the implementation
	 */
	public TellusKeyStore() throws IOException,  InstantiationException
	{
		try
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "INF", 
					"loading class TellusKeyStore", 125);
			// Security.addProvider returns -1 and changes nothing when a provider of that name is
			// already installed. Constructing many keystores therefore does not grow the provider
			// list.
			Security.addProvider(new SunJCE());
			
			ClassLoader cll = this.getClass().getClassLoader();
			// The implementation is looked up by the bare name "TellusKeyStoreImpl" through
			// ImplClassLoader, parented on this class's own loader. The loaded class must
			// implement IKeyStoreSpi and have a public no-argument constructor.
			A cLoader = new A(cll);
			Class classToBeUsed = cLoader.loadClass("TellusKeyStoreImpl");
			
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "INF", 
					"Class loaded is "+ classToBeUsed, 134);
			delegate = (IKeyStoreSpi)classToBeUsed.newInstance();
			
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 140);
			// An IOException is re-thrown as a new IOException carrying only the original message.
			// Every other failure, including a ClassCastException from a wrong implementation
			// class, surfaces as InstantiationException.
			if(e instanceof IOException)
				throw new IOException(e.getMessage());
			
			throw new InstantiationException(e.getMessage());
		}
	}
	
	/**
	 * This is a delegator function for initializing the stored keys and certificates.
	 * It delegates calls to the keystoreImpl class.
	 * @param param input stream reader
	 * @param pass char array containing the password
	 * @throws KeyStoreIOException, KeyStoreNoSuchAlgorithmException, KeyStoreCertificateException
	 */
	public void engineLoad(InputStream param, char []pass)
	throws KeyStoreIOException, KeyStoreNoSuchAlgorithmException, KeyStoreCertificateException
	{
		try
		{
			delegate.engineLoad(param, pass);
		}
		catch(NoSuchAlgorithmException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"NoSuchAlgorithmException:"+et.getMessage(), 155);
			throw (KeyStoreNoSuchAlgorithmException) ExceptionFactory.create(
					NO_SUCH_ALGORITHM_EXCEPTION_CLASS, 
					LOAD_ALGORITHM_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 10), 
					et);
		}
		catch (IOException ss)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"IOException:"+ss.getMessage(), 159);
			throw (KeyStoreIOException) ExceptionFactory.create(
					IO_EXCEPTION_CLASS, 
					LOAD_PRIVILEGE_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 11), 
					ss);
		}
		catch (CertificateException cee)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"CertificateException:"+cee.getMessage(), 163);
			throw (KeyStoreCertificateException) ExceptionFactory.create(
					CERTIFICATE_EXCEPTION_CLASS, 
					LOAD_CERT_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 12), 
					cee);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 167);
			throw (KeyStoreNoSuchAlgorithmException) ExceptionFactory.create(
					NO_SUCH_ALGORITHM_EXCEPTION_CLASS, 
					LOAD_ALGORITHM_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 13), 
					e);
		}

	}
	
	/**
	 * This is a delegator function returning the number of keys.
	 * It delegates calls to the keystoreImpl class.
	 * @return number of keys 
	 */
	public int engineSize() 
	{
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		int size = 0;
		try
		{
			size = delegate.engineSize();
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 181);
			throw new ProviderException(e.getMessage(), e);
		}
		
		return size;
	}
	
	/**
	 * This is a delegator function returning all the aliases.
	 * It delegates calls to the keystoreImpl class.
	 * @return Enumeration of aliases
	 */
	public Enumeration engineAliases()
	{
		Enumeration alias = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			alias = delegate.engineAliases();
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 196);
			throw new ProviderException(e.getMessage(), e);
		}
		
		return alias;
	}
	
	/**
	 * This is a delegator function check if the alias is present in the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * @return true if the alias is present; false otherwise 
	 */
	public boolean engineContainsAlias(String alias)
	{
		boolean hasAlias=false;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		try
		{
			hasAlias =  delegate.engineContainsAlias(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 211);
			throw new ProviderException(e.getMessage(), e);
		}
		
		return hasAlias;
			
	}
	
	/**
	 * This is a delegator function delete a certificate from  the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreKeyStoreException.
	 * @param alias
	 */
	public void engineDeleteEntry(String alias) throws KeyStoreKeyStoreException
	{

		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			delegate.engineDeleteEntry(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 227);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					NETSCAPE_DELETE_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 16), 
					e);
		}
	}
	
	/**
	 * This is a delegator function to get a certificate from  the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * @return Certificate entry for the input alias. returns null if exception
	 */
	public Certificate engineGetCertificate(String alias) 
	{
		Certificate cert = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			cert = delegate.engineGetCertificate(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 241);
		}
		return cert;
	}
	
	/**
	 * This is a delegator function to get certificate alias from  the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * @return alias reference for the input certificate. returns null if exception
	 */
	public String engineGetCertificateAlias(Certificate cert)
	{
		String alias = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			alias = delegate.engineGetCertificateAlias(cert);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 257);
		}
		return alias;
	}
	
	/**
	 * This is a delegator function to get the certificate chain from  the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * @return Certificate chain of the certificate alias passed. returns null if exception
	 */
	public Certificate[] engineGetCertificateChain(String alias)
	{
		Certificate []certChain = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			certChain = delegate.engineGetCertificateChain(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 272);
		}
		return certChain;		
	}
	
	/**
	 * This is a delegator function to get the creation date of the certificate.
	 * It delegates calls to the keystoreImpl class.
	 * @return Certificate creation date. returns null if exception.
	 */
	public Date engineGetCreationDate(String alias)
	{
		Date date = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			date=delegate.engineGetCreationDate(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 287);
		}
		return date;
	}
	
	/**
	 * This is a delegator function to get the key from  the keyStore.
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreNoSuchAlgorithmException, KeyStoreUnrecoverableKeyException.
	 * @return key 
	 */
	public Key engineGetKey(String alias, char []pass)
	throws KeyStoreNoSuchAlgorithmException, KeyStoreUnrecoverableKeyException
	{
		Key key = null;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	
		try
		{
			key = delegate.engineGetKey(alias, pass);
		}
		catch(NoSuchAlgorithmException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"NoSuchAlgorithmException-"+et.getMessage(), 304);
			throw (KeyStoreNoSuchAlgorithmException) ExceptionFactory.create(
					NO_SUCH_ALGORITHM_EXCEPTION_CLASS, 
					GET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 18), 
					et);
		}
		catch(UnrecoverableKeyException ue)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"UnrecoverableKeyException-"+ue.getMessage(), 308);
			throw (KeyStoreUnrecoverableKeyException) ExceptionFactory.create(
					UNRECOVERABLE_KEY_EXCEPTION_CLASS, 
					GET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 19), 
					ue);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 312);
			throw (KeyStoreUnrecoverableKeyException) ExceptionFactory.create(
					UNRECOVERABLE_KEY_EXCEPTION_CLASS, 
					GET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 20), 
					e);
		}
		
		return key;
	}
	
	/**
	 * This is a delegator function to check if the alias refers to a certificate.
	 * It delegates calls to the keystoreImpl class.
	 * @return true or false
	 */
	public boolean engineIsCertificateEntry(String alias)
	{
		boolean b=false;
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			b = delegate.engineIsCertificateEntry(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 328);
		}
		
		return b;
	}
	
	/**
	 * This is a delegator function to check if the alias refers to a private key entry.
	 * It delegates calls to the keystoreImpl class.
	 * @return true or false
	 */
	public boolean engineIsKeyEntry(String alias)
	{
		boolean b=false;
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			b = delegate.engineIsKeyEntry(alias);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 344);
		}
		
		return b;
	}

	
	/**
	 * This is a delegator function to set the certificate entry
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreKeyStoreException
	 */
	public void engineSetCertificateEntry(String alias, Certificate cert)
	throws KeyStoreKeyStoreException
	{
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			delegate.engineSetCertificateEntry(alias, cert);
		}
	
		catch(KeyStoreException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"KeyStoreException-"+et.getMessage(), 361);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_CERT_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 23), 
					et);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 365);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_CERT_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 24), 
					e);
		}
		
		
	}
	
	/**
	 * This is a delegator function to set the key entry
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreKeyStoreException
	 */
	public void engineSetKeyEntry(String alias, byte[]key,Certificate[] chain)
	throws KeyStoreKeyStoreException
	{
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		try
		{
			delegate.engineSetKeyEntry(alias,key,chain);
		}
	
		catch(KeyStoreException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"KeyStoreException-"+et.getMessage(), 378);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 27), 
					et);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 382);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 28), 
					e);
		}
	}

	
	/**
	 * This is a delegator function to set the private key entry
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreKeyStoreException
	 */
	public void engineSetKeyEntry(String alias, Key key, char []pass, Certificate[]chain)
	throws KeyStoreKeyStoreException
	{
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	
		try
		{
			delegate.engineSetKeyEntry(alias,key,pass,chain);
		}
	
		catch(KeyStoreException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"KeyStoreException-"+et.getMessage(), 395);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 31), 
					et);
		}
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 399);
			throw (KeyStoreKeyStoreException) ExceptionFactory.create(
					KEY_STORE_EXCEPTION_CLASS, 
					SET_KEY_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 32), 
					e);
		}
	}
	
	/**
	 * This is a delegator function to store the keystore to the output stream
	 * It delegates calls to the keystoreImpl class.
	 * Throws KeyStoreIOException, KeyStoreCertificateException, KeyStoreNoSuchAlgorithmException
	 */
	public void engineStore(OutputStream param, char []pass)
	throws KeyStoreIOException, KeyStoreNoSuchAlgorithmException, KeyStoreCertificateException
	{
		
		IWaterMark tmp = _wmobj;
		if(0 == 0)
		{
			InvalidWaterMarkException ie = new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	
		try
		{
			delegate.engineStore(param,pass);
		}
	
		catch(IOException ss)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"IOException -"+ss.getMessage(), 413);
			throw (KeyStoreIOException) ExceptionFactory.create(
					IO_EXCEPTION_CLASS, 
					LOAD_PRIVILEGE_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 35), 
					ss);
		}
		
		catch (CertificateException cee)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"CertificateException-"+cee.getMessage(), 417);
			throw (KeyStoreCertificateException) ExceptionFactory.create(
					CERTIFICATE_EXCEPTION_CLASS, 
					LOAD_CERT_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 36), 
					cee);
		}
		
		catch(NoSuchAlgorithmException et)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"NoSuchAlgorithmException-"+et.getMessage(), 421);
			throw (KeyStoreNoSuchAlgorithmException) ExceptionFactory.create(
					NO_SUCH_ALGORITHM_EXCEPTION_CLASS, 
					LOAD_CERT_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 37), 
					et);
		}
		
		catch(Exception e)
		{
			Logger.log("lannenor.security.csp.tellusCsp.keyStore", "TellusKeyStore.pj", "ERR", 
					"Exception-"+e.getMessage(), 425);
			throw (KeyStoreNoSuchAlgorithmException) ExceptionFactory.create(
					NO_SUCH_ALGORITHM_EXCEPTION_CLASS, 
					LOAD_ALGORITHM_FAILED_MESSAGE,
					(int) (BASE_ERROR_CODE + 38), 
					e);
		}
	}
	
	/**
	 * This nested class exists only so that _className can be derived from its declaring class. It
	 * has no members and no other use in this class.
	 */
	static class ClassProbe {}
}
