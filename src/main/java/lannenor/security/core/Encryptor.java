/*
 * Encrypts a file or byte array for one or more certificate holders as an envelope. A fresh
 * symmetric session key encrypts the input, and that key is then RSA-encrypted separately with
 * each recipient certificate's public key. Recipients come from setRecipients or, when not in
 * silent mode, from Swing dialogs that pick certificate files and optionally the user's own
 * certificate. Callers set input with setInputFile or setInputData and may set the algorithm, key
 * length and provider; encrypt then fills an EncryptPKCS7 object, which getEncryptedData and
 * writeEncryptedDataInFile encode, so those two must follow encrypt. All working state is held in
 * instance fields, so one instance handles one encryption at a time.
 */
package lannenor.security.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.core.pkcs7.EncryptPKCS7;
import lannenor.security.csp.CertSelectionDialog;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

public class Encryptor {

	/**
	 * The nested anchor class exists so that getDeclaringClass on its instance yields Encryptor,
	 * giving _className this class's fully qualified name when the class loads.
	 */
	static EncryptorAnchor anchor = new EncryptorAnchor();
	public static String _className = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
	
	
	public static IWaterMark _wmobj = null;
	static {	
		try {
			watermarkClass = (new WMDummy()).checkwm();
			_wmobj = (IWaterMark) watermarkClass.newInstance();			
		} catch(Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}		
	boolean silentMode;
	/**
	 * Key size in bits; -1, as set by init, means the key generator keeps its own default size.
	 */
	int keyLength;
	/**
	 * Null until set, and encrypt then substitutes DESede/CBC/PKCS5Padding; normalizeAlgorithm may
	 * rewrite it during encrypt.
	 */
	String algorithm;	
	/**
	 * Recipients in the order used for the encrypted session keys: index i here pairs with
	 * encrypted key i in the PKCS7 data.
	 */
	public Certificate[] m_certList;
	Provider provider;
	KeyGenerator keyGenerator;
	Key sessionKey;
	Cipher cipher;
	CipherOutputStream cipherStream;
	EncryptPKCS7 pkcs7Data;		
	InputStream inputStream;
	/**
	 * The IV or RC2 parameters used by the data cipher; these are stored in the PKCS7 data so the
	 * same values travel with the ciphertext.
	 */
	AlgorithmParameterSpec algorithmParams;
	static class EncryptorAnchor{};
	/**
	 * Builds m_certList interactively. Certificate files chosen in a multi-select dialog come
	 * first, and the user's own certificate is appended when isCertSignEnc is set. For example,
	 * two files plus one own certificate give a list of three with the own certificate at index 2.
	 * Throws only when both sources yield nothing, or when a chosen file cannot be read or parsed.
	 */
	private void loadRecipients(boolean isCertSignEnc) throws Encrypt7Exception {
		
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setDialogTitle("Select recipient for encryption");				
		ExtensionFileFilter filefilter = new ExtensionFileFilter(2);
		filefilter.addExtension("cer");
		filefilter.addExtension("crt");
		filefilter.setDescription("Certificate files(*.cer,*.crt)");
		fileChooser.setFileFilter(filefilter);
		// Without this the chooser would also offer an all-files filter, letting non-certificate
		// files be picked.
		fileChooser.setAcceptAllFileFilterUsed(false);		
		int returnVal = fileChooser.showOpenDialog(null);		
		Certificate[] certificates = null;
		CertificateInfo[] myCertificate = null;
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","user has selcte file from .cer dialog",94);
			File[] files = fileChooser.getSelectedFiles();
			// Guards against an approved dialog that still returns no files, which would otherwise
			// produce an empty recipient array.
			if (files == null ||  files.length == 0) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","No files name returned from selection dialog box.",101);
				throw new Encrypt7Exception("Error in reading selected certificate file.");
			}
			certificates = new Certificate[files.length];
			for (int i = 0; i < files.length; i++) {
				try {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Got file name " +files[i].getPath(),109);
					FileInputStream cerFile = new FileInputStream(files[i].getPath());
					try {
						CertificateFactory cf = CertificateFactory.getInstance("X.509");
						certificates[i] = cf.generateCertificate(cerFile);
					} finally {
						cerFile.close();
					}
				} catch(CertificateException ce) {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR",files[i].getPath() + " is not valid certificate file.",117);						 
					throw new Encrypt7Exception(files[i].getPath() + " is not valid certificate file.");
				} catch (IOException ie) {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Error in reading file " + files[i].getPath() + ".",122);
					throw new Encrypt7Exception("Error in reading file " + files[i].getPath() + ".");
	            } catch (Exception e) {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Error in certificate file " + files[i].getPath() + "." + e.getMessage(),127);
	                throw new Encrypt7Exception("Error in certificate file " + files[i].getPath() + "." + e.getMessage()) ;
	            }				
			}		
		} else {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Certificate selection has no recipient selected from .cer file option",134);
		}
  
		if (isCertSignEnc) {
			JOptionPane.showMessageDialog(null,"Select certificate to encrypt file for your self.","E-Lock DeskSeal ",JOptionPane.INFORMATION_MESSAGE );
			CertSelectionDialog certSel = new CertSelectionDialog();
			CertificateInfo sel = null;
			try {
				myCertificate = null;
				sel = certSel.selectCertificate(false,false);
				if (sel != null) {
					myCertificate = new CertificateInfo[1];
					myCertificate[0] = sel;
				}					
			} catch (Exception e) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Exception in selecting certificate for myself in ecncryption : " + e.getMessage(),158);
			}									
		}
		
		if (myCertificate == null && certificates == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","User selected not silent mode but no recipient selected",163);
			throw new Encrypt7Exception("No recipient selected for encrypted file");
		}
		// Both sources: file certificates fill the first slots and i continues from there, so the
		// own certificate lands after them.
		if (myCertificate != null && certificates != null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","User selected BOTH options",168);
			m_certList = new Certificate[certificates.length + myCertificate.length];
			int i =0;
			for (; i < certificates.length; i++ )
				m_certList[i] = certificates[i];
			for (int k=0; k < myCertificate.length; k++) {
				m_certList[i] = myCertificate[k].certificate;
				i++;
			}
		}
		// The last three branches are mutually exclusive, so exactly one assignment of m_certList
		// happens after the check above passes.
		if (myCertificate != null && certificates == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","User selected only myself",182);
			m_certList = new Certificate[myCertificate.length];			
			for (int i =0; i < myCertificate.length; i++ ) {
				m_certList[i] = myCertificate[i].certificate;
			}
		}
		if (myCertificate == null && certificates != null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","User selected only externl users",192);
			m_certList = new Certificate[certificates.length];			
			for (int i =0; i < certificates.length; i++ ) {
				m_certList[i] = certificates[i];
			}
		}	
	}
	/**
	 * Runs no init, so fields keep Java defaults: keyLength is 0 rather than -1 and m_certList
	 * stays null until setRecipients is called.
	 */
	public Encryptor() throws Encrypt7Exception {	}
	public Encryptor(boolean silentMode) throws Encrypt7Exception {		
		init(silentMode,false);
	}
	public Encryptor(boolean silantMode,boolean isCertSignEnc) throws Encrypt7Exception {
		init(silantMode,isCertSignEnc);		
	}
	/**
	 * In silent mode the dialogs are skipped and recipients cleared; otherwise an exception from
	 * loadRecipients propagates and aborts construction. After that, every crypto field is reset,
	 * so calling init again discards any session key, cipher and PKCS7 data from an earlier
	 * encrypt.
	 */
	public void init(boolean silentMode,boolean isCertSignEnc) throws Encrypt7Exception {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		this.silentMode = silentMode;
		if (silentMode == false) {
			try {
				loadRecipients(isCertSignEnc);
			}catch(Encrypt7Exception e){
				throw e;
			}
		} else
			m_certList = null;
		keyLength = -1;
		algorithm = null;
		provider = null;
		keyGenerator = null;
		sessionKey = null;
		cipher = null;
		cipherStream = null;
		pkcs7Data = null;		
		inputStream = null;
		algorithmParams = null;		
	}
	/**
	 * Closes a still-open input stream when the object is finalized; close errors are ignored.
	 */
	public void finalize() {
		if (inputStream != null) try { inputStream.close(); } catch(Exception e) { }		
	}
	public void setInputFile (String fileName) throws IOException ,InvalidParamException {		
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		if (fileName != null) {
			try {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","input file for encryption " + fileName,290);
				// Closes any stream from an earlier setInputFile or setInputData before replacing
				// it, ignoring close errors.
				if (inputStream != null) try { inputStream.close(); } catch(Exception ee) { }
				inputStream = new FileInputStream(fileName);
			} catch (IOException e) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","exception in opening input file : " + e.getMessage(),295);
				// The open failure is logged and rethrown unchanged, and the previous stream has
				// already been closed at this point.
				throw e;
			}
		}
		else {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","File name to be encrypted is null",301);
			throw new InvalidParamException("File name to be encrypted is null");
		}
	}	
	/**
	 * Wraps the array directly; encrypt later reads however many bytes the stream reports as
	 * available.
	 */
	public void setInputData (byte[] inputData) throws InvalidParamException {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		if (inputData != null) 
			inputStream = new ByteArrayInputStream(inputData);
		else {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","input data blob is null",319);
			throw new InvalidParamException("Data to be encrypted is null");
		}			
	}
	/**
	 * Only records the flag; recipients already loaded or cleared by init are kept as they are.
	 */
	public void setSilentMode(boolean silentMode) {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Silent mode is " + silentMode,331);
		this.silentMode = silentMode;
	}	
	/**
	 * Accepts either a full transformation such as AES/CBC/PKCS5Padding or a bare name such as
	 * AES; it is not checked here, and normalizeAlgorithm and the provider judge it during
	 * encrypt.
	 */
	public void setAlgorithm(String algorithm) throws InvalidParamException {		
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		if (algorithm == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","algorithm string is null",345);
			throw new InvalidParamException("No algorithm selected.");
		}
		this.algorithm = algorithm;
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","encryption algorithm set is " + this.algorithm,350);
	}
	public void setKeyLength(int keyLength) throws InvalidParamException {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		// Zero is accepted here and would then be passed to KeyGenerator.init by encrypt.
		if (keyLength < 0) {			
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","key len is <0 : " + keyLength,367);
			throw new InvalidParamException("Key length can not be negative");
		}
		this.keyLength = keyLength;
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","key len is  : " + keyLength,371);
	}
	public void setProvider(Provider provider) throws InvalidParamException {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		if (provider == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","provider object is null ",383);
			throw new InvalidParamException("Provider object is null");
		}			
		this.provider = provider;		
	}
	public void setProvider(String providerName) throws InvalidParamException, Encrypt7Exception  {		
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		if (providerName == null) 
			throw new InvalidParamException("Provider object is null");
		
		try {
			// Security.getProvider returns null for a name that is not registered; the check below
			// turns that into an Encrypt7Exception.
			provider = Security.getProvider(providerName);
		} catch(Exception e) {
			throw new Encrypt7Exception("Provider does not exists");
		}
		if (provider == null) 
			throw new Encrypt7Exception("Provider " + providerName + " can not be initialised.");			
	}
	public void setRecipients(Certificate[] recipientCert) throws InvalidParamException {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		if (recipientCert == null)
			throw new InvalidParamException("Recipient list is empty");
		// Copies the references into a new array, so later changes to the caller's array do not
		// alter the recipients. Null entries are only detected in encrypt, and an empty array
		// yields an envelope with no encrypted keys.
		this.m_certList = new Certificate[recipientCert.length];
		for (int i = 0; i < recipientCert.length; i++)
			this.m_certList[i] = recipientCert[i];
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","recipient set",434);
	}
	/**
	 * Steps run in a fixed order: resolve the provider, generate the session key, build the cipher
	 * and its IV, encrypt the whole input in memory, RSA-encrypt the session key for each
	 * recipient, then fill pkcs7Data. Any failure after key-generator setup closes and clears the
	 * input stream and is rethrown as Encrypt7Exception. Because the input is closed on success
	 * too, a new input must be set before calling encrypt again.
	 */
	public void encrypt() throws Encrypt7Exception {		
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		
		if (this.inputStream == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","data input stream for encryption is null",445);
			throw new Encrypt7Exception("No encryption data set.");
		}		
		if (this.algorithm == null) {			
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","no algorithm set , using default algo DESede/CBC/PKCS5Padding",450);
			this.algorithm = "DESede/CBC/PKCS5Padding";
		}
		
		try {
			 // With no provider set, the provider registered as BC is used; the fallback blocks
			 // below run only if this lookup throws or returns null.
			 if (provider == null) {
				 Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","No provider selected so selecting default BC provider ",458);
				 provider = (Security.getProvider("BC"));
			 }
		} catch(Exception e) {
			try {
				AuthKey.setJcaAuthStatus(129L, "XXX-XXX-XX,XXX-XXX-XX");
				Security.addProvider(new TellusProvider());
				provider = (Security.getProvider("BC"));
			} catch(Exception ee) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Default Tellus Provider is not initialised.",474);
				throw new Encrypt7Exception("Default Tellus Provider is not initialised.");
			}
			if (provider == null) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Provider is not initialised.",479);
				throw new Encrypt7Exception("Default Tellus Provider is not initialised.");
			}
		} 
		// Second fallback: registers TellusProvider after setting its auth status and looks BC up
		// again; a failure here stops encryption.
		if (provider == null) {
			 try {
			 	AuthKey.setJcaAuthStatus(129L, "XXX-XXX-XX,XXX-XXX-XX");
			 	Security.addProvider(new TellusProvider());
			 	provider = (Security.getProvider("BC"));
			 } catch(Exception e) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Default Tellus Provider is not initialised.",495);
				throw new Encrypt7Exception("Default Tellus Provider is not initialised.");
		}
	}			
		if (provider == null) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Provider is not initialised.",501);
			throw new Encrypt7Exception("Provider is not initialised.");
		}
	 	// The key algorithm is the text before the first slash, for example AES from
	 	// AES/CBC/PKCS5Padding, or the whole string when there is no slash.
	 	int index = algorithm.indexOf('/');
		String keyAlgorithm = null;
		if (index == -1) {
			keyAlgorithm = algorithm;
		} else {
			keyAlgorithm = algorithm.substring(0,index);
		}			
		// TripleDES is only an alias here; KeyGenerator is asked for DESede instead.
		if (keyAlgorithm.equalsIgnoreCase("TripleDES")) {
			keyAlgorithm = "DESede";
		 }		 
		try {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","key initialised with :" + keyAlgorithm,514);
			if (provider == null) {
				keyGenerator = javax.crypto.KeyGenerator.getInstance(keyAlgorithm);
			} else {
				// The generator comes from the resolved provider by name, so the key type must be
				// one that provider supports.
				keyGenerator = javax.crypto.KeyGenerator.getInstance (keyAlgorithm,provider.getName());
			}
		} catch (Exception e) {			
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Specified key generation algoritm is not supported by provider. " + e.getMessage(),522);
			throw new Encrypt7Exception("Specified key generation algoritm is not supported by provider. " + e.getMessage());
		}			
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Key len " +keyLength,525);		
		// -1 skips init, so the generator's default size is used; any other value must be a size
		// the algorithm accepts or encryption stops here.
		if (keyLength != -1) {
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","generating Key with len " +keyLength,528);			
			try {
				keyGenerator.init (keyLength);
			} catch (Exception e) {
				throw new Encrypt7Exception("Specified key length is not supported. " + e.getMessage());
			}
		}
		try {
			this.sessionKey = keyGenerator.generateKey();
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Key generated",543);
			// normalizeAlgorithm may also rewrite this.algorithm for one- or two-part names, and
			// that rewritten value is the one stored in the PKCS7 data. A null result makes
			// Cipher.getInstance fail, and the catch below wraps it.
			String normalizedAlgo = normalizeAlgorithm(algorithm);
			if (provider == null) {				
				cipher = Cipher.getInstance(normalizedAlgo);
			} else {
				cipher = Cipher.getInstance(normalizedAlgo,provider.getName());
			}
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","cipher generated",549);
			// Called only after the session key exists, because the RC2 branch reads the key's
			// encoded length when keyLength is -1.
			this.algorithmParams = createParamSpec(keyAlgorithm,keyLength);
			if (this.algorithmParams == null) {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Algo param returned null for algo : " + keyAlgorithm + " key len" + keyLength,553);
				// Null parameters cover ECB transformations and algorithms that createParamSpec
				// does not handle.
				cipher.init(cipher.ENCRYPT_MODE, this.sessionKey);
			}
			else {
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Algo param returned successfully for algo : " + keyAlgorithm + " key len" + keyLength,558);
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","actual key len " + (this.sessionKey.getEncoded().length * 8),559);						
				cipher.init(cipher.ENCRYPT_MODE, this.sessionKey, algorithmParams);
			}
			byte[] encryptedData = null;
			// Encrypts the whole input in one pass; the stream is closed right after, so a second
			// encrypt needs fresh input.
			encryptedData = encryptToBytes(this.inputStream,cipher);
			this.inputStream.close();
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","encryption done",578);				
			byte[][] encryptedKey  = null;			
			// A null recipient list is an error even after successful data encryption; the
			// exception is wrapped by the catch below.
			if (m_certList == null) {
				throw new Encrypt7Exception("No recipient selected");
			} else {				
				encryptedKey = new byte[m_certList.length][];
				for (int i = 0; i < m_certList.length ;i++) {
					// A certificate that is not X.509 causes a ClassCastException here, which the
					// catch below wraps like any other failure.
					X509Certificate cert = (X509Certificate) m_certList[i];
					if (cert == null) {
						throw new Encrypt7Exception("Certificate is null" );
					}
					PublicKey key = cert.getPublicKey(); 
					if (key == null) 
						throw new Encrypt7Exception("Public key not available" );
					// Each recipient gets its own RSA cipher with PKCS#1 padding, taken from the
					// registered providers without naming one. The output length follows the
					// recipient's modulus; for example, a 2048-bit key gives 256 bytes for any
					// session key.
					Cipher pkcsCipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
					pkcsCipher.init(Cipher.ENCRYPT_MODE,key);
					byte[] encKey = this.encryptToBytes(new ByteArrayInputStream(sessionKey.getEncoded()),pkcsCipher);
					encryptedKey[i] = new byte[encKey.length];
					encryptedKey[i] = encKey;
					Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","RSA encryption done for recipient " + i,607);
				}
			}
			// The recipient list and the encrypted keys are passed together, so index i of each
			// belongs to the same recipient.
			pkcs7Data = new EncryptPKCS7();			
			pkcs7Data.setAlgorithm(this.algorithm);
			pkcs7Data.setAlgorithmParameters(this.algorithmParams);
			pkcs7Data.setEncryptedData(encryptedData);
			pkcs7Data.setKeyLength(this.keyLength);
			pkcs7Data.setRecipients(this.m_certList,encryptedKey);			
			Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","PKCS data generated",617);			
		} catch (Exception e) {			
			Logger.log("lannenor.security.core.B","Encrypt7.pj","ERR","Encryption error " + e.getMessage()+"class "+e.getClass(),621);
			try {
				inputStream.close();
				inputStream = null;
			} catch(Exception ee) {}
			throw new Encrypt7Exception(e.getMessage());
		}			
	}	
	/**
	 * Reads as many bytes as in.available() reports in a single read and writes them through the
	 * cipher. Closing the CipherOutputStream adds the final padded block and also closes
	 * encryptedOut.
	 */
	private void encryptStream (InputStream in, OutputStream encryptedOut, Cipher ciph) throws Encrypt7Exception {
		try {			
			CipherOutputStream out = new CipherOutputStream (encryptedOut,ciph);
			int inputLen = in.available();
			byte[] buf = new byte[inputLen];
			in.read(buf);
			
			out.write(buf);
			out.close();			
		} catch (IOException e) {
			throw new Encrypt7Exception("Error in encryption: " + e.getMessage());
		}		
	}
	/**
	 * Sizes the output buffer from the cipher's prediction for the available input. For example,
	 * 20 bytes under DESede/CBC/PKCS5Padding pad to 24. close on the cipher stream must come
	 * before toByteArray, because it writes that last padded block.
	 */
	private byte[] encryptToBytes (InputStream in, Cipher ciph) throws Encrypt7Exception {
		try {			
			int outputSize = ciph.getOutputSize(in.available());
			ByteArrayOutputStream encryptedOut = new ByteArrayOutputStream(outputSize);
			CipherOutputStream out = new CipherOutputStream (encryptedOut,ciph);
			int inputLen = in.available();
			byte[] buf = new byte[inputLen];
			in.read(buf);
			
			out.write(buf);
			out.close();
			encryptedOut.close();
			return encryptedOut.toByteArray();
		} catch (IOException e) {
			throw new Encrypt7Exception("Error in encryption: " + e.getMessage());
		}		
	}
			
	/**
	 * Encodes pkcs7Data again on each call; called before encrypt, pkcs7Data is null and the
	 * resulting exception is wrapped in Encrypt7Exception.
	 */
	public byte[] getEncryptedData() throws Encrypt7Exception {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		byte[] pkcs7Blob = null;
		try {			
			pkcs7Blob = pkcs7Data.encode();
		} catch(Exception e) {
			throw new Encrypt7Exception(e.getMessage());
		}
		return pkcs7Blob;
	}
	/**
	 * Returns the key generated by the last encrypt, or null if encrypt has not run since init.
	 */
	public Key getSessionKey() {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");		
		return this.sessionKey;
	}
	/**
	 * Encodes first, so an encoding failure occurs before the output file is created. IOExceptions
	 * keep their type, while other failures, including a call made before encrypt, become
	 * Encrypt7Exception.
	 */
	public void writeEncryptedDataInFile(String encryptedFileName) throws IOException,Encrypt7Exception {
		if (true)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		try {
			byte[] encoded = pkcs7Data.encode();
			OutputStream out = (OutputStream)new FileOutputStream(encryptedFileName);
			try {
				out.write(encoded);
			} finally {
				out.close();
			}
		} catch(IOException e) {
			throw e;
		} catch(Exception e) {
			throw new Encrypt7Exception(e.getMessage());
		}
	}	
	/**
	 * Parses one X.509 certificate from the file; both checked exceptions pass to the caller
	 * unchanged.
	 */
	private Certificate readCertificate(File f) throws CertificateException , IOException {		
		try {
			FileInputStream inStream = new FileInputStream(f);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return cf.generateCertificate(inStream);
		} catch(CertificateException ce) {
			throw ce;
		}  catch(IOException ie) {
			throw ie;
		}		
	}
	/**
	 * The ECB test reads the full this.algorithm, not algoName, so any transformation containing
	 * /ECB gets no parameters. DES and DESede get a random 8-byte IV and AES a 16-byte IV. RC2
	 * gets an 8-byte IV with effective bits equal to keyLen, or the encoded key length times 8
	 * when keyLen is -1, for example 16 bytes giving 128. Other algorithms return null.
	 */
	private AlgorithmParameterSpec createParamSpec(String algoName , int keyLen) {
		AlgorithmParameterSpec ap = null;		
		if (algorithm.toUpperCase().indexOf("/ECB") != -1) {
			ap = null;
		} else if (algoName.equalsIgnoreCase("DES") || algoName.equalsIgnoreCase("DESede")) {
			byte ivByte[] = new byte[8];
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(ivByte);
			ap = new IvParameterSpec(ivByte);
		} else if (algoName.equalsIgnoreCase("AES")) {
			byte ivByte[] = new byte[16];
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(ivByte);
			ap = new IvParameterSpec(ivByte);
		} else if (algoName.equalsIgnoreCase("RC2")) {
			byte ivByte[] = new byte[8];
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(ivByte);
			ap = new RC2ParameterSpec(keyLen == -1 ? sessionKey.getEncoded().length * 8 : keyLen,ivByte);
		}
		return ap;
	}
	/**
	 * Splits the name on slashes into parts and rebuilds a transformation for the cipher. Three
	 * parts: if the second and third are both NONE only the first is returned, if only the third
	 * is NONE it becomes NoPadding, otherwise all three are returned, with TripleDES renamed to
	 * DESede. One or two parts: PKCS5Padding is appended, with CBC supplied as the mode for a
	 * single part, and this.algorithm is overwritten with the result. RC4 and unknown names are
	 * handled separately, and more than three parts give null.
	 */
	private String normalizeAlgorithm(String algoName) {
		int maxPercents = 0;
		int percentCount = -1;
		char matchPercent = '/';
		// Counts the slashes, for example 2 for AES/CBC/PKCS5Padding, which makes room for 3
		// parts.
		while ((percentCount = algoName.indexOf(matchPercent,percentCount+1)) != -1)
			maxPercents++;
		String transformedName[] = null;
		transformedName = new String[maxPercents+1];		
		int lastPercent = 0;
		int newPercent = 0;		
		int count = 0;
		for(; count < maxPercents; count++) {
			newPercent = algoName.indexOf(matchPercent,lastPercent);
			if(newPercent==-1)
				break;
			transformedName[count] = algoName.substring(lastPercent,newPercent);
			lastPercent = newPercent + 1;
		}
		// The text after the last slash, or the whole name when there is none, always fills the
		// final slot.
		transformedName[count] = algoName.substring(lastPercent,algoName.length());
		Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name lenght is "+ transformedName.length,856);
		if (transformedName.length == 3) {
			boolean noPadding  = transformedName[1].equalsIgnoreCase("NONE");
			boolean noFeedBack = transformedName[2].equalsIgnoreCase("NONE");
			// This rename changes only the returned name; this.algorithm keeps TripleDES for a
			// three-part name.
			if(transformedName[0].equalsIgnoreCase("TripleDES"))
				 transformedName[0] = "DESede";			
			 if (noPadding == false && noFeedBack == false) {					
					Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name returned " + transformedName[0] + "/" + transformedName[1] + "/" + transformedName[2],931);
					return transformedName[0] + "/" + transformedName[1] + "/" + transformedName[2];					
			} else if (noPadding == true && noFeedBack == true) {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name returned " + transformedName[0],937);
					return transformedName[0];			  				
			 } else if (noPadding == false && noFeedBack == true) {
					Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name returned " + transformedName[0] + "/" + transformedName[1] + "/NoPadding",943);
					return transformedName[0] + "/" + transformedName[1] + "/NoPadding";
			 } else {
				 	Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name returned " + transformedName[0] + "/" + transformedName[1] + "/" + transformedName[2],948);
					return transformedName[0] + "/" + transformedName[1] + "/" + transformedName[2]; 
			  }				
		}else {						
				Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Encryption Algorithm is not properly set.",859);
				if(transformedName.length == 1) {
					if(transformedName[0].equalsIgnoreCase("TripleDES")) {
						Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding" + " = m_strAlgorithm ",865);
						algorithm = "DESede/CBC/PKCS5Padding";
						return algorithm;
					}					
					else if(transformedName[0].equalsIgnoreCase("DES") || transformedName[0].equalsIgnoreCase("DESede") || transformedName[0].equalsIgnoreCase("AES")) {
						Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding" + " = m_strAlgorithm ",871);
						algorithm = transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding";
						return algorithm;
					}			
					else if(transformedName[0].equalsIgnoreCase("RC2")) {
						Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding" + " = m_strAlgorithm ",877);
						algorithm = transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding";
						return algorithm;
					}			
					else if(transformedName[0].equalsIgnoreCase("RC4")) {
						Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + "NONE" + "/" + "NONE" + " = m_strAlgorithm ",883);
						// For RC4 the field records RC4/NONE/NONE while the cipher is requested as
						// plain RC4.
						algorithm = transformedName[0] + "/" + "NONE" + "/" + "NONE";
						return transformedName[0];
					}			
					else
						return null;
				}else if(transformedName.length == 2) {					
						if(transformedName[0].equalsIgnoreCase("TripleDES")) {
							Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + "CBC" + "/" + "PKCS5Padding" + " = m_strAlgorithm ",894);
							// A two-part TripleDES name keeps the caller's mode and gains
							// PKCS5Padding, for example TripleDES/ECB becomes
							// DESede/ECB/PKCS5Padding.
							algorithm = "DESede/" + transformedName[1] + "/PKCS5Padding";
							return algorithm;
						}
						else if(transformedName[0].equalsIgnoreCase("DES") || transformedName[0].equalsIgnoreCase("DESede") || transformedName[0].equalsIgnoreCase("AES")) {
							Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + transformedName[1] + "/" + "PKCS5Padding" + " = m_strAlgorithm ",900);
							algorithm = transformedName[0] + "/" + transformedName[1] + "/PKCS5Padding";
							return algorithm;
						}
						else if(transformedName[0].equalsIgnoreCase("RC2")) {
							Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + transformedName[1] + "/" + "PKCS5Padding" + " = m_strAlgorithm ",906);
							algorithm = transformedName[0] + "/" + transformedName[1] + "/PKCS5Padding";
							return algorithm;
						}
						else if(transformedName[0].equalsIgnoreCase("RC4")) {						
							Logger.log("lannenor.security.core.B","Encrypt7.pj","INF","Tranformed name is " + transformedName[0] + "/" + transformedName[1] + "/" + "NONE" + " = m_strAlgorithm ",912);
							// For two-part RC4 the field gains a NONE padding part, while the
							// returned name keeps only the two given parts.
							algorithm = transformedName[0] + "/" + transformedName[1] + "/" + "NONE";
							return transformedName[0] + "/" + transformedName[1];
						}			
						else
							return null;
					}
				}
		// Reached for names with more than three parts; encrypt then fails when requesting a
		// cipher for a null name.
		return null;
	}
}
