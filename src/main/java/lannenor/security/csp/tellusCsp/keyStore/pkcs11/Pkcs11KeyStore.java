/*
 * Loads the RSA key pairs of a PKCS#11 token into an in-memory alias table and answers key store
 * queries from that table. openKeyStore resolves the token from the library name and checks that
 * it offers raw RSA_PKCS. It then opens a session and builds one WatermarkedPrivateKey per key
 * pair, keyed by a generated alias. The loaded flag gates every lookup except size, and those
 * lookups throw a plain Exception when it is false. closeKeyStore closes the session and swaps in
 * an empty table, and the lookups other than size read only that table.
 */
package lannenor.security.csp.tellusCsp.keyStore.pkcs11;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;

import lannenor.Logger;
import lannenor.ExceptionFactory;
import lannenor.security.csp.tellusCsp.keys.AliasKeyTable;
import lannenor.security.csp.tellusCsp.keys.KeyContainer;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.util.KeyCertificatePair;
import lannenor.security.csp.tellusCsp.util.Pkcs11Util;
import lannenor.security.csp.tellusCsp.util.TellusModule;
import lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException;

public class Pkcs11KeyStore
{
	private static final String mechanismNotSupportedMessage = "Mechanism not supported";
	/**
	 * Fully qualified name handed to ExceptionFactory.create, whose result is cast to
	 * KeyStoreIOException, so the two must name the same type.
	 */
	private static final String keyStoreExceptionName = "lannenor.security.csp.tellusCsp.util.TellusException.KeyStoreIOException";
	private static final String nullProviderMessage = "Passed Provider is NULL.";
	private static final String nullTypeMessage = "Passed type is null.";
	private static final String providerDetailsMessage = "Provider details retrieval failed.";
	private static final String notLoadedMessage = "Keystore is not loaded.";
	private static final String noAliasEntryMessage = "No alias entry present.";
	private static final String aliasesFailedMessage = "Aliases retrieval failed.";
	private static final String noAliasMessage = "No alias specified.";
	private static final String noEntryMessage = "No alias entry.";
	/**
	 * Base error code; the unsupported-mechanism failure adds 2, giving 0x02000102, narrowed to
	 * int at the throw.
	 */
	private static final long keyStoreErrorCode = 0x02000100L;

    /**
     * Maps each generated alias to its KeyContainer; openKeyStore adds to it without clearing it,
     * and only closeKeyStore replaces it with an empty table.
     */
    private AliasKeyTable aliasTable;

    /**
     * Key pairs from the last getKeyPairs call; size reads its length and closeKeyStore leaves it
     * untouched.
     */
    private KeyCertificatePair[] keyPairs;

    /**
     * Open token session; null before the first open, after closeKeyStore and after any failed
     * open.
     */
    private Session session;
    
    /**
     * Set to RSA_PKCS once the token is confirmed to list that mechanism.
     */
    private Mechanism mechanism;
    
    private TellusModule provider;

    /**
     * Becomes true only at the end of a successful openKeyStore; every lookup but size checks it
     * first.
     */
    private boolean loaded = false;

    public Pkcs11KeyStore()
	{
        aliasTable = new AliasKeyTable();
	}
    
    /**
     * 
     * @param libraryName
     * @param password
     * @throws Exception
     */
    public boolean openKeyStore(String libraryName, String password) throws Exception
    {
        String label;
        String pin;
        // A null name or one shorter than 13 characters makes the substring below throw, which the
        // catch turns into a false return; a 20-character name yields a 7-character label.
        boolean ret = true; 
        // Any Exception in this block, including the ones thrown on purpose below, lands in the
        // catch further down, so failure is reported by returning false rather than by throwing.
        try
        {
            // Strip the 13-character prefix to get the token label.
            label = libraryName.substring(13, libraryName.length());
            pin = password;
            
            // Initialize the module for this label.
            provider = (TellusModule) TellusModule.getInstance((String) Pkcs11Util.libraryNames.get(label));
            // The label selects the library through Pkcs11Util.libraryNames, and the module is
            // initialised with a null argument before any token is queried.
            provider.initialize(null);
            
            Token token = Pkcs11Util.getToken(provider);
            
            // The bare Exception thrown here serves only to reach the catch and return false.
            if(token == null)
            {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    "token null ",
            		    92);
                throw new Exception();
            }
            
            // Check if the token supports RSA_PKCS
            Mechanism[] mechanisms = token.getMechanismList();
            // contains relies on Mechanism equality with the RSA_PKCS constant; a token without it
            // ends the open before any session is started.
            if(!java.util.Arrays.asList(mechanisms).contains(Mechanism.RSA_PKCS))
            {
                Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
                			"PKCS11KeyStore.pj",
                			"ERR",
                			"This token does not support raw RSA signing!",
                			99); 
                // Built with code keyStoreErrorCode + 2, but the catch below absorbs it and the
                // caller sees only false.
                throw (KeyStoreIOException)
                ExceptionFactory.create(keyStoreExceptionName,
                						mechanismNotSupportedMessage,
                						(int) (keyStoreErrorCode + 2L), null);
            }
            
            mechanism = Mechanism.RSA_PKCS;
                        
            // Open the session
            session = Pkcs11Util.openSession(token, false, pin, label);
            
            // Clearing keyPairs first means a failing getKeyPairs leaves it null rather than
            // holding an earlier open's pairs.
            keyPairs = null;
            // Now retrieve all the key pairs
            keyPairs = Pkcs11Util.getKeyPairs(session, null);
                    
            // One table entry per pair; aliases combine the label and the pair index, e.g. label
            // ABC gives PKCS11ABC_0, PKCS11ABC_1, so they follow the order getKeyPairs returns.
            for(int i = 0; i < keyPairs.length; i++)
            {
                KeyContainer			entry = new KeyContainer();
                String					alias = new StringBuffer().append("PKCS11").append(label).append("_").append(new Integer(i).toString()).toString();
                
                entry.key = new WatermarkedPrivateKey();
                entry.key.tag = alias;
                entry.key.label = label;
                // The cast assumes each key is an RSA private key; any other type throws
                // ClassCastException, and entries stored before it stay in the table while the
                // open returns false.
                entry.key.wrappedKey = new Pkcs11PrivateKey((iaik.pkcs.pkcs11.objects.RSAPrivateKey)keyPairs[i].getKey());
                // encodedKey holds the certificate encoding, not key bytes; getCertificate parses
                // it and getAlias compares against it.
                entry.key.encodedKey = keyPairs[i].getCertificate().getEncoded();
                // cachedName keeps the PIN, and timestamp keeps the key pair's object handle.
                entry.key.cachedName = pin;
                entry.key.timestamp = keyPairs[i].getHandle();
                entry.setDirty(false);
                                
                // Stored under its tag, the same string the alias enumeration and lookups use.
                this.aliasTable.put(entry.key.tag, entry);
                
	            Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
	        		    "PKCS11KeyStore.pj",
	        		    "INF",
	        		    new StringBuffer().append("alias name ")
	        		    .append(entry.key.tag).toString(),
	        		    137);
            }
           
            // Set only once every pair has been stored.
            loaded = true;
        }
        catch(Exception e)
        {
        	ret = false;
        	// A session that was opened is closed and nulled, and loaded is cleared; close errors
        	// are ignored so the original failure is the one logged.
        	if(session != null)
        	{
        		try
        		{
        			session.closeSession();
        		}
        		catch(Exception ce)
        		{
        		}
        		session = null;
        		loaded = false;
        	}
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
        		    "PKCS11KeyStore.pj",
        		    "ERR",
        		    new StringBuffer().append("OpenKeyStore exception ").append(e.getMessage()).toString(),
        		    146); 
        }
        catch (java.lang.UnsatisfiedLinkError e){
        	java.lang.Throwable throwable = new 
        	java.lang.Throwable("Please copy the pkcs11wrapper.dll (for Windows) / libpkcs11wrapper.so (for Linux) to any of the following path - \n" + java.lang.System.getProperty("java.library.path"));
        	throw new java.lang.Error(e.getMessage(), throwable);
        }
               
        return ret;
    }
    
    /**
     * Counts pairs from the last getKeyPairs call without checking loaded; it throws
     * NullPointerException when no pairs were ever retrieved and still returns the old count after
     * closeKeyStore.
     */
    public int size()
    {
        return keyPairs.length;
    }
    
    /**
     * Always leaves the store closed: close errors are swallowed, and the finally block drops the
     * session, empties the table and clears loaded even if closing fails.
     */
    public void closeKeyStore()
    {
        try
        {
            Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "INF",
            		    "in closekeystore",
            		    166);

            if(session != null)
            {
                session.closeSession();
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
            session = null;
            aliasTable = new AliasKeyTable();
            loaded = false;
        }
    }
    
    /**
     * 
     * @return
     * @throws Exception
     */
    public java.util.Enumeration aliases() throws Exception
    {
        java.util.Enumeration aliases;
        
        // Checks run in order: not loaded, then empty table, then a null enumeration, each logged
        // and thrown as a plain Exception, so a loaded but empty store throws instead of returning
        // an empty enumeration.
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    "Keystore is not loaded.",
            		    188);
        	throw new Exception(notLoadedMessage);
        }
        
        if(this.aliasTable.size() == 0)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasEntryMessage,
            		    194);
            throw new Exception(noAliasEntryMessage);
        }
        
        aliases = this.aliasTable.aliases();
        if(aliases == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    aliasesFailedMessage,
            		    200);
            throw new Exception(aliasesFailedMessage);
        }
       
        return aliases;
    }
    
    public boolean containsAlias(String alias) throws Exception
    {
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    "Keystore is not loaded.",
            		    215);
            throw new Exception(notLoadedMessage);
        }
                
        if(alias == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasMessage,
            		    220);
            throw new Exception(noAliasMessage);
        }

        // Answered from the in-memory table only, so only the generated PKCS11 aliases match.
        return this.aliasTable.containsAlias(alias);
    }
    
    public java.security.cert.Certificate getCertificate(String alias) throws Exception, java.security.cert.CertificateException
    {
       java.security.cert.Certificate certificate = null;
       
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    notLoadedMessage,
            		    239);
            throw new Exception(notLoadedMessage);
        }
        
        if(alias == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasMessage,
            		    244);
            throw new Exception(noAliasMessage);
        }

        if(!this.aliasTable.containsAlias(alias))
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasEntryMessage,
            		    249);
            throw new Exception(noAliasEntryMessage);
        }
        
        try
        {
            
            // Rebuilt from the stored encoding on every call, so each call returns a new
            // X509Certificate object; parse failures are logged and rethrown unchanged.
            certificate = (java.security.cert.X509Certificate)java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(this.aliasTable.get(alias).key.encodedKey));
        }
        catch(java.security.cert.CertificateException e)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    new StringBuffer().append("CertificateException - ").append(e.getMessage()).toString(),
            		    260);

        	throw e;
        }
            
        return certificate;
    }

    
    /**
     * @throw Exception
     * 
     */
    public String getAlias(java.security.cert.Certificate certificate) throws Exception
    {
        java.util.Enumeration aliases;
        int i;
        byte[] encoded;
        
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    notLoadedMessage,
            		    274);
            throw new Exception(notLoadedMessage);
        }

        if(certificate == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    "No certificate specified.",
            		    279);

            throw new Exception("No certificate specified.");
        }

        // Scans the table for an entry whose stored encoding equals the certificate's byte for
        // byte, returning the first match in enumeration order.
        aliases = this.aliasTable.aliases();
        // we get the DER encoding of the certificate
        encoded = certificate.getEncoded();
        String			alias = null;
        
        while(aliases.hasMoreElements())
        {
            alias = (String)aliases.nextElement();
            // Lengths are compared first so the byte loop below never reads past either array.
            byte[] tmp = this.aliasTable.get(alias).key.encodedKey;
                    
            // compare this certificate with the encoded
            if(tmp.length != encoded.length)
            {
                continue;
            }
            
            // The empty-body loop advances i while bytes agree; i reaches tmp.length only if all
            // match, e.g. for 3-byte arrays differing at index 1 it stops at 1 and the alias is
            // skipped.
            for(i = 0; i < tmp.length && encoded[i] == tmp[i]; i++);
            if(i == tmp.length)
            {
                return alias;
            }
        }
       // null, not an exception, signals that no loaded entry holds this certificate.
       return null;
    }
    
    /**
     * @throw Exception
     * 
     */
    public WatermarkedPrivateKey getEntry(String alias) throws Exception
    {
        WatermarkedPrivateKey entry = null;
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    notLoadedMessage,
            		    311);

            throw new Exception(notLoadedMessage);
        }
        
        if(alias == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasMessage,
            		    316);

            throw new Exception(noAliasMessage);
        }        
        
        if(!this.aliasTable.containsAlias(alias))
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noEntryMessage,
            		    321);

            throw new Exception(noEntryMessage);
        }
        
        // Returns the WatermarkedPrivateKey object held in the table itself, so changes made by
        // the caller are seen by later lookups until closeKeyStore replaces the table.
        entry = this.aliasTable.get(alias).key;
        return entry;
    }
    
    /**
     * @throw Exception
     * 
     */
        
    public boolean isKeyEntry(String alias) throws Exception
    {
        if(!loaded)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    notLoadedMessage,
            		    333);

            throw new Exception(notLoadedMessage);
        }

        if(alias == null)
        {
        	Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
            		    "PKCS11KeyStore.pj",
            		    "ERR",
            		    noAliasMessage,
            		    338);

            throw new Exception(noAliasMessage);
        }
        
        
        // Every entry is built with a key, so a key entry here simply means the alias is present;
        // the table is queried twice, once for the log and once for the result.
        Logger.log("lannenor.security.csp.tellusCsp.keyStore.PKCS11",
        		    "PKCS11KeyStore.pj",
        		    "INF",
        		    new StringBuffer().append("iskeyentry ")
        		    .append(this.aliasTable.containsAlias(alias)).toString(),
        		    342);

        return this.aliasTable.containsAlias(alias);
    }
}
