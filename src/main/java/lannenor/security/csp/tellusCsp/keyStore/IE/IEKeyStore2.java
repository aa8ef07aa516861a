package lannenor.security.csp.tellusCsp.keyStore.IE;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.tellusCsp.keys.AliasKeyTable;
import lannenor.security.csp.tellusCsp.keys.KeyContainer;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.util.TellusException.IEKeyStoreException;

/**
 * Keystore backed by the CSP store, loading either the key aliases of a
 * provider or the trusted certificate aliases through TellusExtractor.
 *
 */

public class IEKeyStore2 implements IEKeyStore
{

    /**
     * Its instance exists only so the static block can reach this class through
     * getDeclaringClass().
     */
    static SourceClassAnchor anchor = new SourceClassAnchor();
    public static String className ;
    static Class watermarkClass =null;
    public static IWaterMark watermark =null;

    static
    {
        // Yields the enclosing class name,
        // "lannenor.security.csp.tellusCsp.keyStore.IE.IEKeyStore2", without spelling it out in
        // a string.
        className = anchor.getClass().getDeclaringClass().getName();
        try
        {   watermarkClass =
                ( new WMDummy() ).checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        }
        catch( Exception e)
        {
            // If resolving the watermark fails, watermark stays null. The exception object is
            // built but not thrown, so class loading still succeeds.
            new InvalidWaterMarkException( "Invalid watermark for the class.");
        }
    }

    private static final String    MSG_NULL_PROVIDER = "Passed Provider is NULL.";
	private static final String    MSG_NULL_TYPE = "Passed type is null.";

	private static final String    MSG_DETAILS_FAILED = "Provider details retrieval failed.";
	private static final String    MSG_NOT_LOADED = "Keystore is not loaded.";
	private static final String    MSG_NO_ALIAS_ENTRY_PRESENT = "No alias entry present.";

	private static final String    MSG_ALIASES_FAILED = "Aliases retrieval failed.";
	private static final String    MSG_NO_ALIAS = "No alias specified.";
	private static final String    MSG_NO_ALIAS_ENTRY = "No alias entry.";

    /**
     * Holds the KeyContainer objects by alias name
     */
    private AliasKeyTable          entries;

    /**
     * boolean set to true when openKeyStore() is successful
     */
    private boolean                loaded;

    /**
     * Provider name passed to openKeyStore()
     */
    private String                 provider ;

    /**
     * The type of entries to load the keystore
     */
    private String                 type;
    /**
     * Starts empty and unloaded. Provider and type stay null until openKeyStore sets them, and
     * every lookup rejects an unloaded store.
     */
    public IEKeyStore2()
    {
        // the exception is created but never thrown
        new InvalidWaterMarkException( "Invalid watermark for the class.");
        entries = new AliasKeyTable();
        loaded = false;
        provider = null;
        type = null;

    }

/**
 * This method sets the provider of the class to a defined value.
 * @param providerName java.lang.String
 * @exception IEKeyStoreException
 * The exception description.
 */

   public void setProvider( String providerName)
	    throws IEKeyStoreException
	    {
			 if (providerName == null)
		  {
		      Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NULL_PROVIDER,104);
		      throw new IEKeyStoreException(MSG_NULL_PROVIDER);
		  }
		  // Keeps its own copy of the name. loadAliases passes it to the key enumeration and
		  // writes it into each entry's label.
		  provider = new String(providerName);
	    }

    /**
     * This method sets the key type of the class to a defined value.
     * @param typeName java.lang.String
     * @exception IEKeyStoreException
     * The exception description.
     */

    public void deleteEntry( String typeName)
        throws IEKeyStoreException
        {
	       	if (typeName == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NULL_PROVIDER,121);
	    throw new IEKeyStoreException(MSG_NULL_PROVIDER);
			}
			// Nothing is removed here; this only records the entry type. "Keys" selects
			// private-key aliases, and any other value makes loadAliases and getCertificate read
			// trusted certificates.
			type = new String(typeName);
        }

    /**
     * This method opens KeyStore Object
     * @param providerName java.lang.String
     * @param typeName java.lang.String
     * @exception IEKeyStoreException
	 */

   public boolean openKeyStore( String providerName, String typeName)
        throws IEKeyStoreException
        {
	       	// A store that is already loaded is closed before the arguments are checked. A call
	       	// with a null name therefore still leaves the store emptied and unloaded.
	       	if (loaded == true)
			 closeKeyStore();
       		loaded = false;
			 if (providerName == null)
		  {
		      Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NULL_PROVIDER,149);
		      throw new IEKeyStoreException(MSG_NULL_PROVIDER);
		  }
		   // Provider and type must be set before loadAliases, which reads both. If loading then
		   // fails, the new values remain while loaded stays false.
		   setProvider(providerName);
			 if (typeName == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NULL_TYPE,158);
	    throw new IEKeyStoreException(MSG_NULL_TYPE);
			}
			 deleteEntry(typeName);
		   	   	// A false result means no aliases were found, and no entry has been added in that
		   	   	// case.
		   	   	if(!loadAliases())
		   {
		      Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","LoadAllCSPAliases() failed.",167);
		      throw new IEKeyStoreException(MSG_DETAILS_FAILED);
		   }
			// Set only after a successful load; every public lookup checks this flag first.
			loaded = true;
			return true;
        }

    /**
     * This method closes the KeyStore and clears its entries.
     * @exception IEKeyStoreException
     */

    public void closeKeyStore()
        throws IEKeyStoreException
        {
	       	// Closing an unloaded store is an error, so openKeyStore calls this only when loaded
	       	// is true.
	       	if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,186);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			entries.clear();
			loaded = false;
			return;
        }

    /**
     * This method returns the alias names of the entries in the store as
     * a java enumeration object.
     * @return java.util.Enumeration
     * List of aliases names of the entries.
     * @exception IEKeyStoreException
     * The exception description.
     */

    public Enumeration aliases()
        throws IEKeyStoreException
        {
	       	Enumeration aliasList = null;
			if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,204);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			// An empty store is reported as an error rather than as an empty enumeration.
			if (entries.size() == 0)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY_PRESENT,210);
	    throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY_PRESENT);
			}
			aliasList = entries.aliases();
	   	if (aliasList == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_ALIASES_FAILED,216);
	    throw new IEKeyStoreException(MSG_ALIASES_FAILED);
			}

	    return aliasList;
        }

    /**
     * This method returns true if the alias name is present in the
     * store, false otherwise.
     * @param alias java.lang.String
     * Alias name .
     * @return boolean
     * True if the alias name is present, false otherwise.
     * @exception IEKeyStoreException
     * The exception description.
     */

   public boolean isCertificateEntry( String alias)
        throws IEKeyStoreException
        {
	       	if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,231);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			if (alias == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS,236);
	    throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
	    // True for any alias in the store whatever the type, so key aliases count here too.
	    return (entries.containsAlias(alias));
        }

    /**
     * This method returns the certificate entry as java Certificate
     * object associated with the given  alias name.
     * @param alias java.lang.String
     * Alias name .
     * @return java.security.cert.Certificate
     * Certificate entry as a java Certificate object.
     * @exception IEKeyStoreException
     * The exception description.
     * @exception java.security.cert.CertificateException
     * The exception description.
     */

   public Certificate getCertificate( String alias)
        throws IEKeyStoreException,CertificateException
        {
	       	Certificate cert = null;
			if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,254);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			if (alias == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS,259);
	    throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
			if (entries.containsAlias(alias) == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY_PRESENT,264);
	    throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY_PRESENT);
	    }
		try
		{
			  //Obtain the correct certificate byte array
			TellusExtractor tellusExtractor = new TellusExtractor();
			byte[] certificateData = null;
			// The bytes are fetched again on every call and overwrite the cached encodedKey that
			// getCertificateChain reuses. Any type other than "Keys" reads the trusted store.
			if (type.equals("Keys"))
			{
				entries.get(alias).key.encodedKey = tellusExtractor.GetMSCertificateFromAlias(alias);
			}
			else
			{
				entries.get(alias).key.encodedKey = tellusExtractor.GetMSTrustedCertificateFromAlias(alias);
			}
			certificateData = entries.get(alias).key.encodedKey;
		    InputStream inStream = new ByteArrayInputStream(certificateData);
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    // An X.509 CertificateFactory produces X509Certificate instances, so the cast holds.
		    // Unparsable bytes raise CertificateException.
		    cert = (X509Certificate) cf.generateCertificate(inStream);

		}
		catch( CertificateException certException)
		{
	        // Parse failures leave as CertificateException. Anything else, such as null bytes from
	        // the extractor, becomes an IEKeyStoreException carrying only the message.
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","CertificateException - "+certException.getMessage(),287);
	        throw certException;
		}
		catch( Exception e)
	     {
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","Exception - "+e.getMessage(),291);
	        throw new IEKeyStoreException(e.getMessage());
	     }
	    return cert;
        }


  /**
     * This method returns returns the certificate chain list as an
     * array of java Certificate object associated with the given  alias name.
     * @param alias java.lang.String
     * Alias name .
     * @return java.security.cert.Certificate[]
     * Certificate chain as a java Certificate object associated.
     * @exception IEKeyStoreException
     * The exception description.
     * @exception java.security.cert.CertificateException
     * The exception description.
     */

  public Certificate[] getCertificateChain( String alias)
        throws IEKeyStoreException,CertificateException
        {
	       	Certificate[] certEntry = null;
			if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,311);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			if (alias == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS, 316);
	    throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
			if (entries.containsAlias(alias) == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY_PRESENT,321);
	    throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY_PRESENT);
	    }
		try
		{
			//Obtain the correct certificate byte array
			TellusExtractor tellusExtractor = new TellusExtractor();
			// Bytes are fetched only when none are cached. A type other than "Keys" or
			// "Certificates" leaves them null for the chain call.
			if (entries.get(alias).key.encodedKey == null)
			{
				if (type.equals("Keys"))
				{
					entries.get(alias).key.encodedKey = tellusExtractor.GetMSCertificateFromAlias(alias);
				}
				else if (type.equals("Certificates"))
				{
					entries.get(alias).key.encodedKey = tellusExtractor.GetMSTrustedCertificateFromAlias(alias);
				}
			}
			byte[][] certificateEntry = tellusExtractor.
			GetMSCertificateChain(entries.get(alias).key.encodedKey);
			int lenDataList = certificateEntry.length;
			// An empty chain is an error, so callers never receive a zero-length array.
			if ( lenDataList == 0)
			{
				Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj",
					"error","No certificate chain list present.",344);
				throw new IEKeyStoreException("No certificate chain list present");
			}
			certEntry = new Certificate[lenDataList];
		    for( int i = 0; i < certEntry.length; i++)
		      {
				 byte[] certificateData = null;
				 certificateData = certificateEntry[i];
				 int len =  certificateData.length;
				 // Each entry is parsed from its own copy of the native bytes. A chain of three
				 // certificates gives a three-element array in the same order.
				 byte[] certDataList  = new byte[len];
				 for (int lenLoop = 0; lenLoop < len; lenLoop++)
				 {
					 certDataList[lenLoop] = certificateData[lenLoop];
				 }
				try
				{
					InputStream inStream = new ByteArrayInputStream(certDataList);
				    CertificateFactory cf = CertificateFactory.getInstance("X.509");
				    certEntry[i] = (X509Certificate) cf.generateCertificate(inStream);
				 }
		         catch( CertificateException certException)
				{
			        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","CertificateException - "+certException.getMessage(),363);
			        throw certException;
				}
		         catch( Exception e)
		         {
			        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","Exception - "+e.getMessage(),367);
			        throw e;
			     }
			  }

		}
		catch( Exception e)
	     {
	        // Everything raised in the try, including CertificateException and the empty-chain
	        // error, is rewrapped as IEKeyStoreException with only the message.
	        // CertificateException therefore never leaves this method.
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","Exception - "+e.getMessage(),373);
	        throw new IEKeyStoreException(e.getMessage());
	     }
	    return certEntry;
        
        }

    /**
     * This method returns the key entry associated with the given
     * alias name.
     * @param alias java.lang.String
     * Alias name .
     * @return WatermarkedPrivateKey
     * Key entry, or null if the store holds certificates.
     * @exception IEKeyStoreException
     * The exception description.
     */

    public WatermarkedPrivateKey getKeyEntry( String alias)
        throws IEKeyStoreException
        {
	       	WatermarkedPrivateKey keyentry = null;
			if (loaded == false)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,388);
	    throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			if (alias == null)
			{
	    Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS, 393);
	    throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
			// An unknown alias throws rather than returning null. A known alias yields the stored
			// key for "Keys" and null for "Certificates" or any other type.
			if (entries.containsAlias(alias)==true)
			{
                if ( type.equals( "Keys") )
			    {
					keyentry =  entries.get(alias).key;
			    }
				else if ( type.equals( "Certificates") )
				{
					keyentry = null;

				}
			}
			else
			{
				Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY,398);
	            throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY);
			}
	    return keyentry;
        }

   /**
     * This method returns true if the alias name refers to a trusted
     * certificate entry, otherwise false value is returned.
     * @param alias java.lang.String
     * Alias name .
     * @return boolean
     * Returns true if the store holds certificates,
     * else false.
     * @exception IEKeyStoreException
     * The exception description.
     */

     public boolean containsAlias( String alias)
        throws IEKeyStoreException
    {
    	boolean	key = false;
    	if (loaded == false)
		{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED, 423);
	        throw new IEKeyStoreException(MSG_NOT_LOADED);
		}
		if (alias == null)
		{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS, 428);
	        throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
		// The result depends on the store type, not on the alias alone. For a known alias it is
		// true only when the type is "Certificates", and false for "Keys" or any other type; an
		// unknown alias throws.
		if (entries.containsAlias(alias)==true)
		{
		    if ( type.equals( "Keys") )
		    {
				key = false;
		    }
			else if ( type.equals( "Certificates") )
			{
				key = true;

			}
		}
		else
		{
	    	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY,433);
	        throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY);
		}
        return key;
    }

   /**
     * This method returns true if the alias name refers to a key
     * entry, otherwise false value is returned.
     * @param alias java.lang.String
     * Alias name .
     * @return boolean
     * Returns true if the alias name refers to a key entry,
     * else false.
     * @exception IEKeyStoreException
     * The exception description.
     */

      public boolean isKeyEntry( String alias)
        throws IEKeyStoreException
    {
    	boolean	key = false;
    	if (loaded == false)
		{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,457);
	        throw new IEKeyStoreException(MSG_NOT_LOADED);
		}
		if (alias == null)
		{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS,462);
	        throw new IEKeyStoreException(MSG_NO_ALIAS);
	    }
	    // For a known alias this is true only when the type is "Keys". An unknown alias throws.
	    if (entries.containsAlias(alias)==true)
		{
		    if ( type.equals( "Keys"))
		    {
				key = true;
		    }
			else if ( type.equals( "Certificates"))
			{
				key = false;

			}
		}
		else
		{
	    	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NO_ALIAS_ENTRY,467);
	        throw new IEKeyStoreException(MSG_NO_ALIAS_ENTRY);
		}
        return key;
    }


    /**
     * This method returns the number of entries present
     * in the keystore.
     * @return int
     * Returns an integer for the number of entries in the
     * store.
     * @exception IEKeyStoreException
     * The exception description.
     */

     public int size()
        throws IEKeyStoreException{
        if (loaded == false)
		{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,490);
	        throw new IEKeyStoreException(MSG_NOT_LOADED);
		}
		// loadAliases refuses an empty enumeration, so an open store has had at least one entry
		// put.
		return entries.size();
        }

    /**
     * This method returns the name of the alias corresponding
     * to the given java Certificate.
     * @param cert java.security.cert.Certificate
     * Java Certificate.
     * @return java.lang.String
     * Alias name associated with the certificate, or null if the
     * alias is not present in the store.
	 * @exception IEKeyStoreException
     * The exception description.
     */

    public String getAlias( Certificate cert)
        throws IEKeyStoreException,CertificateException
        {
	    	String certAlias = null;
			if (loaded == false)
			{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",MSG_NOT_LOADED,508);
	        throw new IEKeyStoreException(MSG_NOT_LOADED);
			}
			if (cert == null)
			{
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","No certificate specified.",513);
	        throw new IEKeyStoreException("No certificate specified.");
	    }
		try
		{

			//Obtain the correct certificate byte array
			TellusExtractor tellusExtractor = new TellusExtractor();
			certAlias = null;
			// The flag passed to the extractor is true for "Keys" and false for "Certificates".
			// For any other type no lookup is made and the method ends in the no-match exception.
			if (type.equals("Keys"))
			{
				certAlias = tellusExtractor.GetCertificateAlias(cert.getEncoded(),true);
			}
			else if (type.equals("Certificates"))
			{
				certAlias = tellusExtractor.GetCertificateAlias(cert.getEncoded(),false);
			}
			// An alias the extractor knows but this store lacks gives null, while no alias at all
			// gives the exception below. Encoding failures from getEncoded are rewrapped as
			// IEKeyStoreException.
			if( certAlias != null)
			{
				if (entries.containsAlias(certAlias)==true)
					return certAlias;
			 Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE",
				"IEKeyStore.pj", "error","certificate is not trusted."+certAlias,533);
	         return null;
			}
		}
		catch( Exception e)
	     {
	        Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error","Exception - "+e.getMessage(),545);
	        throw new IEKeyStoreException(e.getMessage());
	     }
		Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",
					"No matching Certificate-Alias entry found.",549);
	    throw new IEKeyStoreException("No matching Certificate-Alias entry found.");
        }

       //Load All the CSP aliases.
       private boolean loadAliases()
    {
		TellusExtractor tellusExtractor = new TellusExtractor();
       	String[] aliases = null;
	    // Requires type and provider to be set by openKeyStore; a null type would throw here. Only
	    // "Keys" uses the provider, and the trusted enumeration ignores it.
	    if( type.equals( "Keys"))
		{
		    aliases = tellusExtractor.EnumCSPKeys(provider);
	    }
		else
		 aliases = tellusExtractor.EnumCSPTrustedKeys();
	    // No aliases means failure with the table untouched. A null array from the native call
	    // would throw NullPointerException here instead.
	    if ( aliases.length <= 0)
	    {
	    	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE", "IEKeyStore.pj", "error",
	    	"Unable to retrieved Aliases from specified Provider:"+provider,578);
	        return false;
	    }

	    KeyContainer container = null;

	    for( int i = 0; i < aliases.length; i++)
	    {
		    container = new KeyContainer();
		    container.key.tag = new String( aliases[i]);
		    container.key.label = new String( provider);

		    // Key entries get timestamp 1 and a clean flag; all others get timestamp 0 and are
		    // marked dirty.
		    if( type.equals( "Keys"))
		    {
				container.key.timestamp = 1L;
				container.setDirty(false);
	    	}
			else
			{
			    container.key.timestamp = 0L;
				container.setDirty(true);
			}
				// The alias is both the table key and the entry's tag.
				entries.put( aliases[i], container);

	    }

	    return true;
   }

   /**
    * Nested so that getDeclaringClass() on its instance names the enclosing class.
    */
   static class SourceClassAnchor {
        }
}
