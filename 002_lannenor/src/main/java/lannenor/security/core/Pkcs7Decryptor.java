package lannenor.security.core;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.core.pkcs7.DecryptPKCS7;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.CertStore;
import lannenor.security.csp.CertStoreInfo;
import lannenor.security.csp.IncorrectPasswordException;
import lannenor.security.csp.NullPasswordException;
import lannenor.security.csp.PasswordPrompt;
import lannenor.security.csp.StoreEntry;
import lannenor.security.csp.tellusCsp.key.TellusPrivateKey;
import lannenor.security.csp.tellusCsp.keyStore.KeyStoreOps;
import lannenor.security.csp.tellusCsp.keyStore.token.TokenPrivateKey;
import lannenor.security.csp.tellusCsp.keyStore.IE.TellusExtractor;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusModule;
import lannenor.security.csp.tellusCsp.util.TokenUtil;

/**
 * The Decryptor object takes in PKCS#7 enveloped-data objects and decrypts the content of them.  Out of the object
 * are raw binary instances of the unecrypted data.
 */
public class Pkcs7Decryptor implements Decryptor
{
    // Error reporting and resource bundle to support multi-language environments.
    static ClassAnchor anchor = new ClassAnchor();
    public static String _className = anchor.getClass().getDeclaringClass().getName();
    public static ResourceBundle m_resourceBundle = ResourceBundle.getBundle(_className, Locale.getDefault());
  
  static Class wmClass = null;
  public static IWaterMark _wmobj = null;

  static
  {
      try
      {
          wmClass = new WMDummy().checkwm();
          _wmobj = (IWaterMark) wmClass.newInstance();
      }
      catch (Exception e)
      {
          new InvalidWaterMarkException("Invalid watermark for the class.");
      }
  }
	
    // What file we are working on, passed in by the user.
    private String inputFileName = null;
    // What data we are working on, passed in by the user.
    private byte[] inputData = null;
    // Name of the provider added by this object.
    private String providerName = null;
    // Content-encryption algorithm read from the enveloped data.
    private String algorithmName = null;
    private String algorithmOid = null;
    // Symmetrically encrypted data.
    private byte[] encryptedContent = null;
    // Decrypted version of inputData or whatever file we load.
    private byte[] decryptedData = null;
    // AlgID IV parameter and key length parameter
	private byte[] ivBytes = null;
	private int rc2EffectiveBits = -1;
	// Server Properties if exists
    private Properties serverConfig  = new Properties();
    private String configFileName="tellus.servercfg";
     
    /**
	 * Create an empty Decryptor that can handle files.
	 *
	 * @throws	IOException	If the object could not be initialized.
	 */
	public Pkcs7Decryptor()
	throws IOException, FileNotFoundException
	{
		new InvalidWaterMarkException("Invalid watermark for the class.");
		resetState();
	}

	/**
	 * Create a Decryptor object with the supplied data.
	 *
	 * @param	bP7Data			Enveloped data to be decrypted.
	 * @throws	InvalidParameterException	If bP7Data is <code>null</code> or empty.
	 * @throws	IOException	If the object could not be initialized.
	 */
	public Pkcs7Decryptor(byte[] bP7Data)
	throws InvalidParameterException, IOException, FileNotFoundException
	{
		new InvalidWaterMarkException("Invalid watermark for the class.");
		resetState();
		setInputData(bP7Data);
	}

	/**
	 * Create a Decryptor object with the supplied file.
	 *
	 * @param	sFilename			Enveloped data to be decrypted.
	 * @throws	InvalidParameterException	If sFilename is <code>null</code> or empty.
	 * @throws	IOException	If the object could not be initialized.
	 */
	public Pkcs7Decryptor(String  sFilename)
	throws InvalidParameterException, IOException, FileNotFoundException
	{
		new InvalidWaterMarkException("Invalid watermark for the class.");
		resetState();
		setInputFile(sFilename);
	}
	
	/**
	 * Create a Decryptor object using the specified provider.
	 *
	 * @param	provider			Provider to be used for decryption.
	 * @throws	IOException	If the object could not be initialized.
	 */
	public Pkcs7Decryptor(Provider provider)
	throws IOException, FileNotFoundException
	{
		new InvalidWaterMarkException("Invalid watermark for the class.");
		resetState();
		setProvider(provider);
	}
	
	/**
	 * Performs the symmetric decryption of the enveloped data provided by the
	 * user using certificates and keys loaded from the current Certificate Store.
	 *
	 * @throws  DecryptException        If the symmetric decryption fails.
	 * @throws  LoadException           If there is something wrong with the provider or files
	 *                                  could not be accessed.
	 */
	public void decrypt()
	throws DecryptException, LoadException
	{
		ensureProvider();

		try {

			DecryptPKCS7 P7 = new DecryptPKCS7();

			if (inputData == null) {  P7.loadFile(inputFileName);  	} 
			else  {   P7.loadData(inputData);  	}

			
			RecipientInfo [] recipData = P7.getRecipients();
            
			// Find the algorithm name
			algorithmName = P7.getAlgorithmName();
 			algorithmOid = P7.getContentEncryptionAlgorithm();
			encryptedContent = P7.getEncryptedContent();
 		    ivBytes = P7.getIV();
			rc2EffectiveBits = P7.getKeyLength();
             
           
			  // Decrypted version of inputData or whatever file we load.
			decryptedData = null;		
              
            
            SecretKey symKey = findSessionKey(recipData);
            
            // Native decryption has already produced the plain data.
            if(decryptedData != null)
            {
            	// No more decryption required.
      		  return;
            }
                     
			if (symKey == null)
			{
  			    Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
                    "getSessionKeySilent() returned null", 292);
				throw new SessionKeyException(m_resourceBundle.getString("IDS_ERR_KEY"));
			}

			Pkcs7Utils utils = new Pkcs7Utils();
            String transformation = utils.getCipherTransformation(algorithmOid);
	    	Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                "Cipher main decrypt transformation is "+transformation, 298);  
	    	Cipher cipher = Cipher.getInstance(transformation);    
	    	if(rc2EffectiveBits==-1)
	    	{
	    	 	if(ivBytes==null)
	    	 	{
	    	 		if (algorithmName.equals("DES") || algorithmName.equals("DESede") )
	    			{	  	
	    				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
    		                    "Cipher init for (3)DES with empty IvParameterSpec", 308);
	    				byte[] iv ={(byte) 0x0 ,(byte) 0x0 , (byte) 0x0 ,(byte) 0x0 ,(byte) 0x0 , (byte) 0x0 , (byte) 0x0 ,(byte) 0x0};
	    				cipher.init(Cipher.DECRYPT_MODE, symKey, new IvParameterSpec(iv));
	    			} 
	    			else if (algorithmName.equals("AES"))
	        		{
	        			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
    		                    "Cipher init for AES with empty IvParameterSpec", 315);
	        	    	byte[] iv ={(byte) 0x0 ,(byte) 0x0 , (byte) 0x0 ,(byte) 0x0 ,(byte) 0x0 , (byte) 0x0 , (byte) 0x0 ,(byte) 0x0,(byte) 0x0 , (byte) 0x0 , (byte) 0x0 ,(byte) 0x0 ,(byte) 0x0 , (byte) 0x0 , (byte) 0x0 ,(byte) 0x0};
	        	    	cipher.init(Cipher.DECRYPT_MODE, symKey, new IvParameterSpec(iv));
	       		    } 
	    			else // neither DES nor AES
	    			{
	    			    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
		                    "Cipher init for non-DES/RC2 without IvParameterSpec", 322);
	    			    cipher.init(Cipher.DECRYPT_MODE, symKey);    
	    			}
	    	    }
	    	 	else //has some iv bytes
	    	 	{
	    	 		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                        "Cipher init with some IvParameterSpec extracted from pkcs7 data", 328);
	    	 		cipher.init(Cipher.DECRYPT_MODE, symKey, new IvParameterSpec(ivBytes));
	    	    }
	    	
	    	}
	    	else //for RC2CBC
	        {
	    	 	Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                "Cipher init RC2-CBC with RC2ParameterSpec", 335);
	    	 	cipher.init(Cipher.DECRYPT_MODE, symKey,new RC2ParameterSpec(rc2EffectiveBits,ivBytes));
	        }
	  
		    // Transform the content using this cipher.
			CipherOutputStream decryptedContent = null;
			ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
			decryptedContent = new CipherOutputStream(contentStream, cipher);
			decryptedContent.write(encryptedContent);
			decryptedContent.close();
			decryptedData = contentStream.toByteArray();

		} catch (Exception e) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decrypt() failed", 352);
			throw new DecryptException(e.getMessage());
		}
	}

	/**
	 * Returns a byte array representing the unencrypted form of the incoming cipher data.
	 * If the user did not call the <code>decrypt()</code> method before, this method will
	 * call it.
	 *
	 * @return  A byte array representing the unencrypted form of the incoming cipher data.
	 * @throws  DecryptException       If the symmetric decryption fails.
	 * @throws  LoadException          If there is something wrong with the provider or files
	 *                                 could not be accessed.
	 */
	public byte[] getDecryptedData()
	throws DecryptException, LoadException
	{
		if (decryptedData == null)
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                  "user did not call decrypt() so calling decrypt()", 367);
			decrypt();
		}
		return decryptedData;
	}

    /**
     * User would like to dump the decrypted data contents to a file.
     * This method writes them out.
     *
     * @param sFilename String the user wishes to call the decrypted file,
     * @throws DecryptException if unable to decrypt,
     * @throws LoadException on problems with the provider or if files could not be accessed.
     * @throws IOException if writing the file fails.
     * @throws FileNotFoundException If the file cannot be opened or created.
     */
    public void writeDecryptedDataToFile(String sFilename)
    throws DecryptException, LoadException, IOException, FileNotFoundException
    {
        if (decryptedData == null)
        {
            Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                "user did not call decrypt() so calling decrypt()", 386);
            decrypt();
        }

        Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                "Filename is " + sFilename, 391);
        FileOutputStream fos = new FileOutputStream(sFilename);
        try
        {
            fos.write(decryptedData);
        }
        finally
        {
            fos.close();
        }
    }
	
	/**
	 * Retrieves the decryption algorithm name that was used on the file or byte array data.
	 * If the user did not call the <code>decrypt()</code> method before, this method will
	 * call it.
	 *
	 * @return  A String representing the algorithm name.
	 * @throws  DecryptException       If the symmetric decryption fails.
	 * @throws  LoadException          If there is something wrong with the provider or files
	 *                                 could not be accessed.
	 */
	public String getAlgorithmName() 
	throws DecryptException, LoadException
	{
		if (decryptedData == null) 
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                  "user did not call decrypt() so calling decrypt()", 409);
			decrypt();
		}

		return algorithmName;
	}
	
	/**
	 * Retrieves the object identifier of the content-encryption algorithm.
	 * If the user did not call the <code>decrypt()</code> method before, this method will
	 * call it.
	 *
	 * @return  Algorithm Object Identifier
	 * @throws  DecryptException       If the symmetric decryption fails.
	 * @throws  LoadException          If there is something wrong with the provider or files
	 *                                 could not be accessed.
	 */
    public String getAlgorithmOID() 
    throws DecryptException, LoadException
    {
        if (decryptedData == null) 
        {
            Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                  "user did not call decrypt() so calling decrypt()", 427);
            decrypt();
        }

        return algorithmOid;
    }

	/**
	 * Start this object over so another set of data may be processed.  Also forgets
	 * the provider name.
	 *
	 * @throws	IOException	If the key store library could not be initialized.
	 */
	private void resetState() throws IOException, FileNotFoundException
	{
		inputFileName = null;
		inputData = null;
		providerName = null;
		algorithmName = null;
		algorithmOid = null;
		encryptedContent = null;
		decryptedData = null;
		ivBytes = null;
		rc2EffectiveBits = -1;
	    KeyStoreOps.init(129L, 
	                    "ddd-000-30,0b7-7d5-10");
	}

    /**
     * Setter method for the provider for the tool.
     *
     * @param aProvider a provider.
     */
    public void setProvider(Provider aProvider)
    {
        // Initialize.
        if (providerName != null)
        {
            Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                    "Removing existing provider " + providerName, 191);
            Security.removeProvider(providerName);
            providerName = null;
        }
        if (aProvider != null)
        {
            Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                    "Adding provider " + aProvider.getName(), 199);
            providerName = aProvider.getName();
            Security.addProvider(aProvider);
        }
    }

	/**
	 * Sets the name of the file containing the encrypted file bytes, which
	 * will be decrypted.
	 *
	 * @param   sFilename     Name of the file to be processed.
	 * @throws  InvalidParameterException If the file is invalid.
	 */
	public void setInputFile(String sFilename) throws InvalidParameterException
	{
		//Check if it is valid file.
		if( sFilename == null)
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "sFilename is null", 215);
			throw new InvalidParameterException(m_resourceBundle.getString("IDS_ERR_FILE_NULL"));
		}
		if(sFilename.length() == 0)
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "sFilename is zero-length", 221);
			throw new InvalidParameterException(m_resourceBundle.getString("IDS_ERR_FILE_ZERO"));
		}

		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                "Filename is " + sFilename, 225);
		inputData = null;
		inputFileName = sFilename;
	}

	/**
	 * Set the RSA-PKCS#7 Enveloped Data that will be decrypted. Signatures will
	 * NOT be verified. Any existing enveloped data will be forgotten. This method
	 * is intended for users who will call the <code>decrypt()</code> method and then
	 * read in the unencrypted data via <code>getDecryptedData()</code>.
	 *
	 * @param   bP7Data       Enveloped data to be processed.
	 * @throws  InvalidParameterException If the data is invalid.
	 */
	public void setInputData(byte[] bP7Data) throws InvalidParameterException
	{
		// Check if it is valid data.
		if (bP7Data == null)
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "bP7Data is null", 240);
			throw new InvalidParameterException(m_resourceBundle.getString("IDS_ERR_DATA_NULL"));
		}
		if (bP7Data.length == 0)
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "bP7Data is zero-length", 246);
			throw new InvalidParameterException(m_resourceBundle.getString("IDS_ERR_DATA_ZERO"));
		}

		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
                               "Data length is " + bP7Data.length + " bytes", 250);
		inputFileName = null;
		inputData = bP7Data;
	}

	/**
	 * Checks that data or a file has been given and, if the user has not
	 * specified a provider, adds the TellusProvider.
	 *
	 * @throws	LoadException	If there is something wrong with the provider
	 *			or no input has been given.
	 */
	private void ensureProvider() throws LoadException
	{
		// Neither data nor a file has been given.
		if (inputData == null && inputFileName == null) 
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No data of file provided", 469);
			throw new LoadException(m_resourceBundle.getString("IDS_ERR_NA"));
		}

		// If the user has not set a provider.
		if (providerName == null) 
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                    "No Provider given so adding TellusProvider", 475);
			try 
			{
				Security.addProvider(new TellusProvider());
				providerName = "BC";

			} catch (Exception e) 
			  {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", 
                    "Exception while adding TellusProvider", 485);
				throw new LoadException(e.getMessage());
			  }
		}
	}
	
	//------------------------------- PRIVAE METHODS ---------------------------------------------------------------
	private void loadServerConfig() throws Exception
    {
        
        InputStream configStream = null;
        InputStream defaultConfigStream = null;
        String fileSeparator=null;
        	
        // Read the property file from java.home, else from user.home.
        try 
        {
            fileSeparator = System.getProperty("file.separator");
    		String filePath = System.getProperty("java.home").
    		concat(fileSeparator+"lannenor"+fileSeparator+"properties"+fileSeparator+configFileName);
    		configStream = new FileInputStream(filePath);
        }
        catch (Exception e)
        {
            try
            {
                String defaultFilepath = System.getProperty("user.home").
                concat(fileSeparator+ "lannenor"+fileSeparator+"properties"+fileSeparator+configFileName);
                defaultConfigStream = new FileInputStream(defaultFilepath);
           
            }
            catch (Exception ex)
            {
                Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
                 "Could not read the user.home ( do not have the permission to do that" + ex.getMessage(),
                 519);   
                throw new Exception("Unable to find Property files for the product");
            }
            configStream=defaultConfigStream;
        }
        try
        {
            serverConfig.load(configStream);
            configStream.close();
        }
        catch (FileNotFoundException e)
        {
            Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
                                            "tellus.servercfg properties file not found!"+e.getMessage(),
                                            530);
            throw new Exception ("tellus.servercfg properties file not found!");
        }
        catch (Exception e)
        {

            Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
                    "Failed to load server cfg properties file."+e.getMessage(),
                    534);
            throw new Exception ("Failed to load server cfg properties file.");
        }
        finally
        {
            if (configStream != null)
            {
                try
                {
                    configStream.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }
	
	private String getServerProperty(String key)
	{
		return serverConfig.getProperty(key);
	}
	
	/**
	 * Reads all the key/cert stores on the system to try and find a private key.
	 * If a private key match is found, a temporary Cipher is created to recover
	 * the original AES/DES/RC2/RC4 key used for file encryption.
	 *
	 * This method requires that the user has defined one or more Certificate Stores.
	 *
	 * @param recipData Recipients listed in the enveloped data.
	 * @return A SecretKey Object that was used in decryption of the enveloped data, or
	 *         <code>null</code> when the data was decrypted natively.
	 * @throws DecryptException If the symmetric decryption fails.
	 * @throws CSPUException If there are no providers or stores, or no private key could be read.
	 * @throws AliasException If no private key alias is found in the store(s).
	 * @throws RecipException If no private key matches any recipient.
	 */
	private SecretKey findSessionKey(RecipientInfo [] recipData) throws DecryptException,
											 CSPUException, AliasException, RecipException 
	{
		try 
		{
			KeyStoreOps.init(129L, 
		                  "ddd-000-30,0b7-7d5-10");
			Security.addProvider(new TellusProvider());
			// Get a list of all providers installed in the system.
			String [] installedProviders = CertStore.getProviders();
			// No installed providers: give up.
			if (installedProviders == null || installedProviders.length == 0) 
			{
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", 
                                       "No providers from CSPUtil", 571);
				throw new CSPUException(m_resourceBundle.getString("IDS_ERR_CERT"));
			}
		
			ArrayList recipientList = new ArrayList();// all private key aliases found
			ArrayList storeList = new ArrayList();
		
			int indexRecipient=-1;
			String privateKeyAlias=null;
			CertStore matchingStore= null;
			
			for(int i=0; i< installedProviders.length ; i++)
			{
			    if (installedProviders[i].indexOf("TellusMS-") == -1 &&
		            installedProviders[i].indexOf("TellusNS-") == -1 &&
		            installedProviders[i].indexOf("TellusPKCS11-") == -1 &&
		            installedProviders[i].indexOf("JKS") == -1 )
			    {
			        continue;
			    }
				String [] installedStores = null;
				ArrayList installedStores_=new ArrayList();
                installedStores=CertStore.getStores(installedProviders[i]);
                
                // No installed stores: give up.
                if (installedStores == null || installedStores.length == 0)
                {
                    Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
                                           "No stores from CSPUtil", 595);
                    throw new CSPUException(m_resourceBundle.getString("IDS_ERR_CERT"));
                }
                
                for (int j = 0; j < installedStores.length; j++)
                {
                    if (installedProviders[i].indexOf("TellusMS-") != -1)
                    {
                        // if this store is not ending with Keys, then skip
                        if (installedStores[j].indexOf(":Keys") == -1)
                        {
                            continue;
                        }
                    }
                    installedStores_.add(installedStores[j]);
                    
                }
				
				StoreEntry [] sEntry = new StoreEntry[installedStores_.size()] ;
				String entryPass ="";
				if (installedProviders[i].compareTo("TellusNS-Netscape CryptoGraphic Service Provider") == 0
						|| installedProviders[i].indexOf("TellusPKCS11-")!=-1 || installedProviders[i].compareToIgnoreCase("JKS")==0)
				{
					loadServerConfig();
					String useSilent = getServerProperty("tellus.server.decryption.silent");

					boolean silent = (useSilent!=null && useSilent.equals("1"));

					if(silent)
					{
						if (installedProviders[i].indexOf("TellusPKCS11-")!=-1)
						{
							entryPass = getServerProperty("tellus.server.decryption.TellusPKCS11.password");
						}
						else if (installedProviders[i].compareToIgnoreCase("JKS")==0)
						{
							entryPass = getServerProperty("tellus.server.decryption.JKS.password");
						}
						else
						{
							entryPass = getServerProperty("tellus.server.decryption.TellusNS.password");
						}
					}
					else
					{
						String message;
						PasswordPrompt pwdPrompt1 = new PasswordPrompt();
						String installproviders = m_resourceBundle.getString("IDS_PASSWORD_PROMPT");
						if (installedProviders[i].indexOf("TellusPKCS11-")!=-1)
						{
							installproviders = installproviders + installedProviders[i];
							message = installproviders;
						}
						else if (installedProviders[i].compareToIgnoreCase("JKS")==0)
						{
							installproviders = installproviders + m_resourceBundle.getString("IDS_PROVIDER_JKS");
							message = installproviders;
						}
						else
						{
							installproviders = installproviders + m_resourceBundle.getString("IDS_PROVIDER");
							message = installproviders;
						}
							entryPass = PasswordPrompt.prompt(message);
					}


					for(int j=0; j<installedStores_.size(); j++)
					{
						sEntry[j]= new StoreEntry((String)installedStores_.get(j),(String)installedStores_.get(j), entryPass);
					}
				}
				else
				{
					for(int j=0; j<installedStores_.size(); j++)
					{
						sEntry[j]= new StoreEntry((String)installedStores_.get(j),(String)installedStores_.get(j), null);
					}
				}
				CertStoreInfo certStoreInfo = new CertStoreInfo(installedProviders[i], sEntry);
				CertStore aStore = new CertStore();
				aStore.initialize(certStoreInfo);
				
				storeList.add(aStore);
                            
                String[] candidates = null;
				try 
				{
					candidates = aStore.getPrivateAliases();
				} catch(IncorrectPasswordException e)
				{
					Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Incorrect password for "+ installedProviders[i], 668);
				} catch(NullPasswordException e)
				  {
					Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Null password for "+ installedProviders[i], 673);
				  } catch(Exception e)
                    {
					Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Failed to list private aliases for "+ installedProviders[i] + " : " + e.toString(), 675);
                    }
					
				if(candidates != null)
				{
					for(int k=0; k<candidates.length;k++)
					{
						recipientList.add(candidates[k]);
						X509Certificate certt=null;
						certt = (X509Certificate) aStore.getCertificate(candidates[k]);
				
						if( certt != null)
						{
	        		
							BigInteger serialNo = certt.getSerialNumber();
							String issuerDN =  certt.getIssuerDN().getName();
					
						    for(int i2=0;i2< recipData.length; i2++)
							{
								if( (recipData[i2].serialNumber.equals(serialNo)) &&
										(issuerDN.indexOf(recipData[i2].issuerName) != -1 )  )
								{
		    					                             
									Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                                     "Matched recipient cert serial number "+serialNo + " and Issuer "+issuerDN, 704);
									recipData[i2].issuerName = issuerDN;
									indexRecipient = i2;
									privateKeyAlias=candidates[k];
									matchingStore = aStore;
									break;
								}
							}
							                   
						}
					}
				}
			}
            
			int index1 = -1;
			int index2 = -1;
			
			if(recipientList.size()==0)
			{
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No private aliases found", 722);
				throw new AliasException(m_resourceBundle.getString("IDS_ERR_CERT"));
			}
			else if(indexRecipient==-1)
			{
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Private key not found for any recipient", 728);
				throw new RecipException(m_resourceBundle.getString("IDS_ERR_CERT"));
			}
			else
			{
				TellusPrivateKey tPrivKey = null;
				try
				{ // handles the case where the key is returned as a TellusPrivateKey
					tPrivKey = (TellusPrivateKey) matchingStore.getPrivateKeyFromAlias(privateKeyAlias);
				} catch(ClassCastException e)
				  { // handles the case where the key is a plain PrivateKey
					tPrivKey = new TellusPrivateKey((PrivateKey)matchingStore.getPrivateKeyFromAlias(privateKeyAlias));
				  }
				
				if (tPrivKey == null) 
				{
				    Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", 
	                         "Got null TellusPrivateKey from CSPUtil.getPrivateKeyFromAlias()", 746);
				    throw new CSPUException(m_resourceBundle.getString("IDS_ERR_CERT"));
				}
		                      
				if(tPrivKey.wrappedKey == null)
				{
				    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Calling Native decryption", 752);
					decryptNative2(recipData[indexRecipient].issuerName,recipData[indexRecipient].serialNumber, recipData[indexRecipient].encryptedKey);
					return null;
				}
				
				if(tPrivKey.wrappedKey instanceof TokenPrivateKey) 
				{
				    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Calling Token decryption", 759);
				    return decryptOnToken2(tPrivKey, recipData[indexRecipient].encryptedKey);
				}
				
				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
				    "Calling Non-native decryption (Java version)", 764);
				return decryptSessionKeyRsa(tPrivKey.wrappedKey,recipData[indexRecipient].encryptedKey);
			}
		} catch (Exception e) 
		  {
		      Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
		      "getSessionKeySilent() failed : " + e.toString(), 770);
		      throw new DecryptException(e.getMessage());
		  }
	}

	/**
	 * Decrypt the symmetric session key using the private key.  Will generate
	 * appropriate log entries.
	 * The cipher algorithm is the private key's algorithm, or "RSA" if it has none,
	 * with no mode and PKCS1Padding.
	 *
	 * @return  A SecretKey representing the symmetric key we need to decrypt the
	 *          encrypted file contents.
	 * @throws  DecryptException        If something goes wrong.
	 */
	private SecretKey decryptSessionKeyRsa(PrivateKey arivPrivKey, byte[] encryptedKey)
	throws DecryptException
	{
		ByteArrayOutputStream encryptedKeyStream = null;
		CipherOutputStream decryptedKey = null;

		try
		{
			String transformation;
		    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", 
                      "Cipher session-key decrypt transformation is " + 
                      "Hardcoded to algo(rsa)+no_mode+pkcs1padding", 789);
		    String algoOverride = arivPrivKey.getAlgorithm();
		    if (algoOverride == null)
		        algoOverride = "RSA";
		    transformation = algoOverride + "/NONE/PKCS1PADDING";
		    
			Cipher cipher = Cipher.getInstance(transformation);

			// Initialize the cipher for decryption.
			cipher.init(Cipher.DECRYPT_MODE, arivPrivKey);

			encryptedKeyStream = new ByteArrayOutputStream();
			// Transform the content using this cipher.
			decryptedKey = new CipherOutputStream(encryptedKeyStream, cipher);
			decryptedKey.write(encryptedKey);
			decryptedKey.close();

		    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
		            "Building secretkey with algo " + algorithmName, 801);
		    
			return new SecretKeySpec(encryptedKeyStream.toByteArray(),algorithmName);  	
		} catch (Exception e) 
		  {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR",
			           "decryptSessionKey() failed " + e.getMessage(), 806);
			throw new DecryptException(e.getMessage());
		  }
	}

	private void decryptNative2(String issuerDN, BigInteger serialNum,byte [] encryptedKey) throws DecryptException
	{
		try
		{
			TellusExtractor t = new TellusExtractor();
		    Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
			            "Algo OID is " + algorithmOid, 824);
			
		    int emailIndex = issuerDN.toUpperCase().indexOf("EMAILADDRESS=");
		    if( emailIndex != -1 )
			{
		    	Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
			            "Fixing Java IssuerName RDN for MS (EMAILADDRESS= to E=)", 831);
				issuerDN =  issuerDN.substring(0,emailIndex) + "E=" + issuerDN.substring(emailIndex+13);
		    }
			this.decryptedData = t.DecryptData( issuerDN,
											serialNum.toByteArray(),
										    algorithmOid,
										    encryptedKey,
										    encryptedContent,rc2EffectiveBits,ivBytes);
	    }catch(Exception e)
		{
		    Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decryptNative() failed", 839);
		    throw new DecryptException(e.getMessage());
		}
	}

	private SecretKey decryptOnToken2(TellusPrivateKey arivPrivKey, byte[] encryptedKey)
	throws DecryptException 
	{
		byte [] decryptedDataBytes = null;
		Session session = null;
		TellusModule  pkcs11Module = null;
		
		try
		{
			iaik.pkcs.pkcs11.objects.PrivateKey TPrivKey = ((TokenPrivateKey) arivPrivKey.wrappedKey).getKey();
			pkcs11Module = (TellusModule)TellusModule.getInstance((String)TokenUtil.modulePaths.get(arivPrivKey.tokenLabel));
			pkcs11Module.initialize(null);
			
			Token token =  TokenUtil.getToken(pkcs11Module);
			
			if(token == null)
			{
			    throw new SessionKeyException(m_resourceBundle.getString("IDS_ERR_KEY"));
			}
			session = TokenUtil.openSession(token,false,arivPrivKey.pin, null);
			// Decrypt the bytes
			session.decryptInit(Mechanism.RSA_PKCS, TPrivKey);
			decryptedDataBytes = session.decrypt(encryptedKey);
	  	 
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "decryption of symm key finished", 867);
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF",
			                        "constructing symmetric key for software decryption... ", 870);
			 
			// For key need to pass secret key and algorithm name
			SecretKeySpec keySpec = new SecretKeySpec( decryptedDataBytes,algorithmName);       
			// close the session and finalize on success
			if (session != null) session.closeSession();
			if (pkcs11Module != null) pkcs11Module.finalize(null);
				
			// Now that we have the secret key we will return it.
			return keySpec;
		}catch (Exception e)
		 {
			try
			{
				if (session != null) session.closeSession();
				if (pkcs11Module != null) pkcs11Module.finalize(null);
			} catch(Exception e2)
			  {
			  }
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decryptOnToken() failed", 893);
			throw new DecryptException(e.getMessage());
		  }
	}

    /**
     * Used to find the enclosing class name for the resource bundle.
     */
    static class ClassAnchor
    {
    }
}
