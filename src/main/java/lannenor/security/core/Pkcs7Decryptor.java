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
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.IncorrectPasswordException;
import lannenor.security.csp.KeyStoreManager;
import lannenor.security.csp.NullPasswordException;
import lannenor.security.csp.PasswordDialog;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.keyStore.IE.TellusExtractor;
import lannenor.security.csp.tellusCsp.keyStore.pkcs11.Pkcs11PrivateKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.Pkcs11Util;
import lannenor.security.csp.tellusCsp.util.TellusModule;

public class Pkcs7Decryptor implements SignerKeyStore {

	public static ResourceBundle messages = null;
	public static String CN = null;
	static Anchor anchor = new Anchor();
	static {
		CN = Pkcs7Decryptor.anchor.getClass().getDeclaringClass().getName();
		messages = ResourceBundle.getBundle(CN, Locale.getDefault());
	}

	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static {
		try {
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark)watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	static class Anchor {
	}

	private String m_sFileName = null;
	private byte[] m_bP7Data = null;

	private String m_sProviderName = null;
	private String m_sAlgorithmName = null;
	private String m_sAlgorithmOid = null;
	private byte[] m_bEncryptedContent = null;
	private byte[] m_bDecryptedData = null;
	private byte[] m_bIV = null;
	private int m_iKeySize = -1;
	
	/**
		* Properties read from the server configuration file
		*/
	private Properties serverProperties = new Properties();
	private String sConfigFilename = "tellus.servercfg";
	
	public Pkcs7Decryptor() throws IOException, FileNotFoundException {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.reset();
	}
	
	public Pkcs7Decryptor(byte[] inByteArray) throws InvalidParameterException, IOException, FileNotFoundException {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.reset();
		this.setKeyData(inByteArray);
	}
	
	public Pkcs7Decryptor(String sFilename) throws InvalidParameterException, IOException, FileNotFoundException {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.reset();
		this.setPassword(sFilename);
	}
	
	public Pkcs7Decryptor(Provider newProvider) throws IOException, FileNotFoundException {
		new InvalidWaterMarkException("Invalid watermark for the class.");
		this.reset();
		this.setProvider(newProvider);
	}
	
	public void setProvider(Provider newProvider) {
		if (this.m_sProviderName != null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Removing existing provider " + this.m_sProviderName, 191);
			Security.removeProvider(this.m_sProviderName);
			this.m_sProviderName = null;
		}

		if (newProvider != null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Adding provider " + newProvider.getName(), 199);
			this.m_sProviderName = newProvider.getName();
			Security.addProvider(newProvider);
		}
	}
	
	public void setPassword(String sFilename) throws InvalidParameterException {
		// Make sure sFilename is valid
		if (sFilename == null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "sFilename is null", 215);
			throw new InvalidParameterException(messages.getString("IDS_ERR_FILE_NULL"));
		} 

		// Check for being empty.
		if (sFilename.length() == 0) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "sFilename is zero-length", 221);
			throw new InvalidParameterException(messages.getString("IDS_ERR_FILE_ZERO"));
		}

		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Filename is " + sFilename, 225);

		// Make sure we clear out all other data
		this.m_bP7Data = null;

		// The file name is valid so save it.
		this.m_sFileName = sFilename;
	}
	
	public void setKeyData(byte[] bP7Data) throws InvalidParameterException {
		// Make sure bP7Data is valid
		if (bP7Data == null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "bP7Data is null", 240);
			throw new InvalidParameterException(messages.getString("IDS_ERR_DATA_NULL"));
		} 

		// Check for being empty.
		if (bP7Data.length == 0) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "bP7Data is zero-length", 246);
			throw new InvalidParameterException(messages.getString("IDS_ERR_DATA_ZERO"));
		}

		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Data length is " + bP7Data.length + " bytes", 250);

		// Make sure we clear out all other data
		this.m_sFileName = null;

		// The data is valid so save the data.
		this.m_bP7Data = bP7Data;
	}
				
	public void wipe() throws DecryptException, LoadException {
		this.ensureProvider();

		// Here is where we do the work to actually decrypt the data

		try {
			lannenor.security.core.pkcs7.DecryptPKCS7 P = new lannenor.security.core.pkcs7.DecryptPKCS7();

			// P is the lower level PKCS7Decryptor
			if (this.m_bP7Data == null) P.loadFile(this.m_sFileName);
			else P.loadData(this.m_bP7Data);

			// This info is needed below
			RecipientInfo[] ArrayOfRecInfo = P.getRecipients();
			this.m_sAlgorithmName = P.getAlgorithmName();
			this.m_sAlgorithmOid = P.getContentEncryptionAlgorithm();
			this.m_bEncryptedContent = P.getEncryptedContent();
			this.m_bIV = P.getIV();
			this.m_iKeySize = P.getKeyLength();

			// Erase any previous data which may have been decrypted
			this.m_bDecryptedData = null;

			// Get the session key
			SecretKey theSecretKey = this.getSessionKey(ArrayOfRecInfo);

			// If we found out from the CSP certificate store we already got
			// the plain text pkcs7 we don't need to go any further
			if (this.m_bDecryptedData != null)
				return;

			// If the upper level CSP store code did not throw an exception
			// then the session key must be valid.  Assert and abort if not.
			if (theSecretKey == null) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "getSessionKeySilent() returned null", 292);
				throw new SessionKeyException(messages.getString("IDS_ERR_KEY"));
			}
			// First we need to init the Cipher
			Pkcs7Utils algMapper = new Pkcs7Utils();
			String sAlg = algMapper.getCipherTransformation(this.m_sAlgorithmOid);
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher main decrypt transformation is " + sAlg, 298);
			Cipher ciphMain = null;
			ciphMain = Cipher.getInstance(sAlg);

			if (this.m_iKeySize == -1) 
			{
				if (this.m_bIV == null)
				{
		     		if (    this.m_sAlgorithmName.equals("DES") 
		          	 	 || this.m_sAlgorithmName.equals("DESede") 
		             	 ) 
					{
						// For (3)DES the IV is all zeroes
						Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher init for (3)DES with empty IvParameterSpec", 308);
						byte[] zeroArray = { 0, 0, 0, 0, 0, 0, 0, 0 };
						ciphMain.init(Cipher.DECRYPT_MODE, theSecretKey, new IvParameterSpec(zeroArray));
					} 
					else if (this.m_sAlgorithmName.equals("AES")) 
					{
						//For AES the IV is also all zeroes
						Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher init for AES with empty IvParameterSpec", 315);
						byte[] zeroArray = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
						ciphMain.init(Cipher.DECRYPT_MODE, theSecretKey, new IvParameterSpec(zeroArray));
						
					}
					else
					{
						Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher init for non-DES/RC2 without IvParameterSpec", 322);
						ciphMain.init(Cipher.DECRYPT_MODE, theSecretKey);
					}
				}
				else  //IV was extracted from the pkcs7 data
				{
					Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher init with some IvParameterSpec extracted from pkcs7 data", 328);
					ciphMain.init(Cipher.DECRYPT_MODE, theSecretKey, new IvParameterSpec(this.m_bIV));
				}
			}
			else
			{
				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher init RC2-CBC with RC2ParameterSpec", 335);
				ciphMain.init(Cipher.DECRYPT_MODE, theSecretKey, new RC2ParameterSpec(this.m_iKeySize, this.m_bIV));
			}

			// Second we need to transform the pkcs7 cyphertext into plaintext

			// Here we construct the out stream to feed into the Cipher
			CipherOutputStream CipherOutStream = null;
			ByteArrayOutputStream DecryptedDataStream = null;

			DecryptedDataStream = new ByteArrayOutputStream();
			CipherOutStream = new CipherOutputStream(DecryptedDataStream, ciphMain);

			// Do the actual decryption here.  The actual data write goes
			// through the Cipher.  The "closing" of the CipherOutputStream
			// causes the Cipher > doFinal > to happen.
			CipherOutStream.write(this.m_bEncryptedContent);

			// Close the stream and the decrypt will actually occur.
			CipherOutStream.close();

			// This is the decrypted data.
			this.m_bDecryptedData = DecryptedDataStream.toByteArray();

		} // Catch close of first try block
		catch (Exception e) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decrypt() failed", 352);
			throw new DecryptException(e.getMessage());
		}
	}

	public byte[] getKeyData() throws DecryptException, LoadException {
		// See if the user clled Decrypt
		if (this.m_bDecryptedData == null) {
			// The user did not call decrypt() for us
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "user did not call decrypt() so calling decrypt()", 367);
			this.wipe();
		}

		// Return the decryted data here
		return this.m_bDecryptedData;
	}

	public void loadFile(String sOutputFilename) throws DecryptException, LoadException, IOException, FileNotFoundException {
		// If the user forgot to call decrypt(), well then we do
		if (this.m_bDecryptedData == null) {
			// The user did not call decrypt() for us
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "user did not call decrypt() so calling decrypt()", 386);
			this.wipe();
		}

		Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Filename is " + sOutputFilename, 391);

		// Now write out the decrypted data to a local file
		FileOutputStream FOS = new FileOutputStream(sOutputFilename);
		try {
			FOS.write(this.m_bDecryptedData);
		}
		finally {
			FOS.close();
		}
	}

	public String getAlias() throws DecryptException, LoadException {
		// See if the user clled Decrypt
		if (this.m_bDecryptedData == null) {
			// The user did not call decrypt() for us
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "user did not call decrypt() so calling decrypt()", 409);
			this.wipe();
		}

		return this.m_sAlgorithmName;
	}

	public String getPassword() throws DecryptException, LoadException {
		// See if the user clled Decrypt()
		if (this.m_bDecryptedData == null) {
			// The user did not call decrypt() for us
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "user did not call decrypt() so calling decrypt()", 427);
			this.wipe();
		}

		return this.m_sAlgorithmOid;
	}

	private void reset() throws IOException, FileNotFoundException {
		this.m_sFileName = null;
		this.m_bP7Data = null;

		this.m_sProviderName = null;
		this.m_sAlgorithmName = null;
		this.m_sAlgorithmOid = null;
		this.m_bEncryptedContent = null;
		this.m_bDecryptedData = null;
		this.m_bIV = null;
		this.m_iKeySize = -1;
		lannenor.security.csp.tellusCsp.keyStore.AuthKey.setJcaAuthStatus(129L,"ddd-000-30,0b7-7d5-10");
		return;
	}

	private void ensureProvider() throws LoadException {
		// Make sure that we have some data to decrypt
		if (this.m_bP7Data == null && this.m_sFileName == null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No data of file provided", 469);
			throw new LoadException(messages.getString("IDS_ERR_NA"));
		}

		// Ths user might have forgotten to assign the provider
		if (this.m_sProviderName == null) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "No Provider given so adding TellusProvider", 475);

			try {
				Security.addProvider(new TellusProvider());
				this.m_sProviderName = "BC";
			} 
			catch (Exception e) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Exception while adding TellusProvider", 485);
				throw new LoadException(e.getMessage());
			}
		}
		
	}
	
	// Loads the server side configuration file, first from java.home, then from user.home
	private void loadServerConfig() throws Exception {
		String sPathToFile = null;
		InputStream is = null;
		String sSep = null;
		try
		{
			sSep = System.getProperty("file.separator");
			sPathToFile = System.getProperty("java.home").concat( sSep + "lannenor" + sSep + "properties" + sSep + sConfigFilename);
			is = new FileInputStream( sPathToFile );
		} // end of try
		catch ( Exception Ie1 )
		{
			try
			{
				sPathToFile = System.getProperty("user.home").concat( sSep + "lannenor" + sSep + "properties" + sSep + sConfigFilename);
				is = new FileInputStream( sPathToFile );
			} // end of try
			catch( Exception Ie)
			{
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Could not read the user.home ( do not have the permission to do that" + Ie.getMessage(), 519);
				throw new Exception("Unable to find Property files for the product");
			}
		} // end of catch Ie1
		try {
			serverProperties.load( is );
		} 
		catch ( java.io.FileNotFoundException fnfIgnore )
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "tellus.servercfg properties file not found!" + fnfIgnore.getMessage(), 530);
			throw new Exception("tellus.servercfg properties file not found!");
		} // end of catch fnfIgnore
		catch ( Exception eIgnore )
		{
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Failed to load server cfg properties file." + eIgnore.getMessage(), 534);
			throw new Exception("Failed to load server cfg properties file.");
		} // end of catch eIgnore
		finally {
			is.close();
		}
		
	} // end of loadServerConfig
	
		
	private String getConfigProperty(String propName)
	{
		return serverProperties.getProperty( propName );
	} // end of getConfigProperty
	
	private SecretKey getSessionKey(RecipientInfo[] ArrayOfRecInfo) throws DecryptException, CSPUException, AliasException, RecipException {

		try {

			ArrayList arrayAlias = new ArrayList();
			ArrayList arrayCredInfo = new ArrayList();
			String sReqdAlias = null;
			KeyStoreManager reqdUtil = null;
			int iReqdRecipID = -1;
			lannenor.security.csp.tellusCsp.keyStore.AuthKey.setJcaAuthStatus(129L,"ddd-000-30,0b7-7d5-10");
			Security.addProvider(new TellusProvider());
			
			String[] providerNames = KeyStoreManager.getProviderNames();
			if (providerNames == null || providerNames.length == 0) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No providers from CSPUtil", 571);
				throw new CSPUException(messages.getString("IDS_ERR_CERT"));
			}
			for (int i = 0; i < providerNames.length; i++) 
				if(providerNames[i].indexOf("TellusMS-") != -1 || providerNames[i].indexOf("TellusNS-") != -1 || providerNames[i].indexOf("TellusPKCS11-") != -1 || providerNames[i].indexOf("JKS") != -1 ) {
				ArrayList arrayStores = new ArrayList();
				
				// Get all key stores of the given provider
				String[] ksNames = KeyStoreManager.getKeyStoreTypes(providerNames[i]);
				if (ksNames == null || ksNames.length == 0) {
					Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No stores from CSPUtil", 595);
					throw new CSPUException(messages.getString("IDS_ERR_CERT"));
				}
				
				for (int k = 0; k < ksNames.length; k++)
				{
					if((providerNames[i].indexOf("TellusMS-") == -1) || (ksNames[k].indexOf(":Keys") != -1 ))
						arrayStores.add(ksNames[k]);
				}
				
				CredentialInfo[] arrayCredInfoTemp = new CredentialInfo[arrayStores.size()];
					
				String sPrompt = "";
				String sProvPassword = "";
				if ( providerNames[i].compareTo("TellusNS-Netscape CryptoGraphic Service Provider") == 0 || providerNames[i].indexOf("TellusPKCS11-") != -1 || providerNames[i].compareToIgnoreCase("JKS") == 0)
				{
					loadServerConfig ();
					String isSilent = getConfigProperty("tellus.server.decryption.silent");
					//Now based on silent flag prompt user for the password
					if ( isSilent != null && isSilent.equals("1") ) 
					{
						//Getting password from configuration file
						if (providerNames[i].indexOf("TellusPKCS11-") != -1 )
							sProvPassword = getConfigProperty("tellus.server.decryption.TellusPKCS11.password");
						else
							if (providerNames[i].compareToIgnoreCase("JKS") == 0)
								sProvPassword = getConfigProperty("tellus.server.decryption.JKS.password");
							else
								sProvPassword = getConfigProperty("tellus.server.decryption.TellusNS.password");
					}
					else
					{
						//Dialog prompts the user for the PW
						PasswordDialog dialog = new PasswordDialog();
						String sPasswordPrompt = messages.getString("IDS_PASSWORD_PROMPT");
						if ( providerNames[i].indexOf("TellusPKCS11-") != -1 )
							sPrompt = sPasswordPrompt + providerNames[i];
						else
							if(providerNames[i].compareToIgnoreCase("JKS") == 0)
								sPrompt = sPasswordPrompt + messages.getString("IDS_PROVIDER_JKS");
							else
								sPrompt = sPasswordPrompt + messages.getString("IDS_PROVIDER");
						//sProvPassword is used for every store of this provider
						sProvPassword = PasswordDialog.showPasswordDialog(sPrompt);
					}
					
					for (int m=0; m<arrayStores.size();m++)
						arrayCredInfoTemp[m] = new CredentialInfo((String)arrayStores.get(m), (String)arrayStores.get(m), sProvPassword);
				}
				else //No prompting required
				{
					for (int m=0; m<arrayStores.size();m++)
						arrayCredInfoTemp[m] = new CredentialInfo((String)arrayStores.get(m), (String)arrayStores.get(m), null);
				}
			
			WatermarkedBlock config = new WatermarkedBlock(providerNames[i], arrayCredInfoTemp);
			  
			// One KeyStoreManager for each provider
			KeyStoreManager util = new KeyStoreManager();
			util.setKeyStoreConfig(config);
			arrayCredInfo.add(util);
			
			String[] AliasArray = null;
			try {
				AliasArray = util.getPrivateKeyAliases();
			} 
			catch (IncorrectPasswordException e) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Incorrect password for " + providerNames[i], 668);
			}
			catch (NullPasswordException e1) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Null password for " + providerNames[i], 673);
			} 
			catch (Exception bIgnore) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Failed to get private key aliases for " + providerNames[i] + " : " + bIgnore.toString(), 676);
			}
			
			
			if (AliasArray != null) {
				for (int k = 0; k < AliasArray.length; k++) 
				{
					arrayAlias.add(AliasArray[k]);

					BigInteger bSerialNumber = null;
					String sIssuer = null;

					X509Certificate cert = (X509Certificate) util.getCertificateFromAlias(AliasArray[k]);

					if (cert != null) {
						bSerialNumber = cert.getSerialNumber();
						sIssuer = cert.getIssuerDN().getName();

						for (int j = 0; j < ArrayOfRecInfo.length; j++) {
							if (ArrayOfRecInfo[j].serialNumber.equals(bSerialNumber) && sIssuer.indexOf(ArrayOfRecInfo[j].issuerName) != -1) {
								Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Matched recipient cert serial number " + bSerialNumber + " and Issuer " + sIssuer, 704);

								// These values are needed by other functions
								ArrayOfRecInfo[j].issuerName = sIssuer;

								// Save these values so we can use them
								iReqdRecipID = j;
								sReqdAlias = AliasArray[k];
								reqdUtil = util;
								break;
							}
						}
					}
				}
			}
			}

			if (arrayAlias.size() == 0) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "No private aliases found", 722);
				throw new AliasException(messages.getString("IDS_ERR_CERT"));
			}
			if (iReqdRecipID == -1) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Private key not found for any recipient", 728);
				throw new RecipException(messages.getString("IDS_ERR_CERT"));
			}

			WatermarkedPrivateKey tp = null;
			try
			{
				tp = (WatermarkedPrivateKey)reqdUtil.getPrivateKeyFromAlias(sReqdAlias);
			}
			catch ( ClassCastException cTCFU)
			{
				PrivateKey pKey = (PrivateKey)reqdUtil.getPrivateKeyFromAlias(sReqdAlias);
				tp = new WatermarkedPrivateKey(pKey);
			}
			if (tp == null) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "Got null TellusPrivateKey from CSPUtil.getPrivateKeyFromAlias()", 746);
				throw new CSPUException(messages.getString("IDS_ERR_CERT"));
			}
			
			if (tp.wrappedKey == null) {
				// The key lives in the native side of TellusCSP
				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Calling Native decryption", 752);
				decryptNative2(ArrayOfRecInfo[iReqdRecipID].issuerName,
					ArrayOfRecInfo[iReqdRecipID].serialNumber,
					ArrayOfRecInfo[iReqdRecipID].recipientId);
				// Note: no Session Key, the native side already decrypted the data
				return null;
			}

			if (tp.wrappedKey instanceof Pkcs11PrivateKey) {
				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Calling Token decryption", 759);
				return decryptOnToken2(tp, ArrayOfRecInfo[iReqdRecipID].recipientId);
			}

			// The key is in a local file or internal.
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Calling Non-native decryption (Java version)", 764);
			return decryptSessionKey2(tp.wrappedKey, ArrayOfRecInfo[iReqdRecipID].recipientId);
		} 
		catch (Exception e) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "getSessionKeySilent() failed : " + e.toString(), 770);
			throw new DecryptException(e.getMessage());
		}
	}

	private SecretKey decryptSessionKey2(PrivateKey PRIV, byte[] bEncKey) throws DecryptException {
		CipherOutputStream SessKeyStream = null;
		ByteArrayOutputStream SecKeyByteRepresentation = null;

		try {
			// Once public private data confirmed keys everything following
			// from here MUST work

			// First we have to determine what the session key alg is.
			// this.m_sAlgorithmName is calculated elsewhere in this file.

			// Now init the cipher with the recipient's private key,
			// taking the algorithm from the supplied key itself.
			String sKeyAlgo = PRIV.getAlgorithm();
			if (sKeyAlgo == null ) sKeyAlgo = "RSA";
			
			String sRecKeySess = "";
			sRecKeySess = sKeyAlgo + "/NONE" + "/PKCS1PADDING";
			
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Cipher session-key decrypt transformation is " + "Hardcoded to algo(rsa)+no_mode+pkcs1padding", 789);
			Cipher RecipCipher_1 = Cipher.getInstance(sRecKeySess);
			RecipCipher_1.init(Cipher.DECRYPT_MODE, PRIV);

			SecKeyByteRepresentation = new ByteArrayOutputStream();
			SessKeyStream = new CipherOutputStream(SecKeyByteRepresentation, RecipCipher_1);

			// This writes the raw session key into the stream
			SessKeyStream.write(bEncKey);
			SessKeyStream.close();

			// The alg for the pkcs7 stuff determines the alg for the SessKey
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Building secretkey with algo " + this.m_sAlgorithmName, 801);
			return new SecretKeySpec(SecKeyByteRepresentation.toByteArray(), this.m_sAlgorithmName);
		}
		catch (Exception e) {
			// here we print out the original e.getMessage
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decryptSessionKey() failed " + e.getMessage(), 806);
			throw new DecryptException(e.getMessage());
		}
	}
	
	private void decryptNative2(String sIssuer, BigInteger bSerialNumber, byte[] bEncKey) throws DecryptException {
		try {
			// Here we have the Algo related to the Cert.
			TellusExtractor IE = new TellusExtractor();
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Algo OID is " + this.m_sAlgorithmOid, 824);

			// Correct the issuer name before sending it to the DLL
			int isEAddr = sIssuer.toUpperCase().indexOf("EMAILADDRESS=");
			if ( isEAddr != -1 ) {
				String sTemp = sIssuer;
				Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "Fixing Java IssuerName RDN for MS (EMAILADDRESS= to E=)", 831);
				sIssuer = sTemp.substring(0,isEAddr) + "E=" + sTemp.substring(isEAddr+13);
			} // end of if ( isEAddr != -1 )
			
			this.m_bDecryptedData = IE.DecryptData(sIssuer, bSerialNumber.toByteArray(), this.m_sAlgorithmOid, 
			bEncKey, this.m_bEncryptedContent, this.m_iKeySize, this.m_bIV);
		} 
		catch (Exception e) {
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decryptNative() failed", 839);
			throw new DecryptException(e.getMessage());
		}
	}
	private SecretKey decryptOnToken2(WatermarkedPrivateKey ietpk, byte[] bEncKey) throws DecryptException {
		byte[] decSessKey = null;
		Session se =null;
		TellusModule module = null;

		try {

			// Once public private data confirmed keys everything following
			// from here MUST work

			iaik.pkcs.pkcs11.objects.PrivateKey pk = ((Pkcs11PrivateKey)ietpk.wrappedKey).getKey();

			module = (TellusModule) TellusModule.getInstance((String) Pkcs11Util.libraryNames.get(ietpk.label));
			module.initialize(null);
			Token token = Pkcs11Util.getToken(module);
			if (token == null) {
				throw new SessionKeyException(messages.getString("IDS_ERR_KEY"));
			}
			se =  Pkcs11Util.openSession(token, false, ietpk.cachedName, null);
			
			// Note the PKCS7 Enveloped data MUST have some encalg
			se.decryptInit(Mechanism.RSA_PKCS, pk);

			decSessKey = se.decrypt(bEncKey);
			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "decryption of symm key finished",867);

			Logger.log("lannenor.security.core", "Decrypt7.pj", "INF", "constructing symmetric key for software decryption... ",870);

			SecretKeySpec SPEC = new SecretKeySpec(decSessKey, this.m_sAlgorithmName);
			if( se != null)
				se.closeSession();
			if( module != null)
				module.finalize(null);
			return SPEC;
		} 
		catch (Exception e) {
			try
			{
				if( se != null)
					se.closeSession();
				if( module != null)
					module.finalize(null);
			} 
			catch (Exception Ie) {}
			Logger.log("lannenor.security.core", "Decrypt7.pj", "ERR", "decryptOnToken() failed", 893);
			throw new DecryptException(e.getMessage());
		}
	}
}
