package lannenor.security.core.pkcs7;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.cms.ASNContentInfo;
import lannenor.asn.gentypes.cms.ASNEnvelopedData;
import lannenor.asn.gentypes.cms.ASNRC2CBCParameter;
import lannenor.asn.gentypes.pkix1explicit88.ASNDirectoryString;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.security.core.InvalidParameterException;
import lannenor.security.core.RecipientInfo;
import lannenor.util.DataContainer;
import lannenor.util.ManagedFile;

/**
* This class takes EnvelopedData as input and exposes its parts for decryption.
* The class DecryptPKCS7 implements the interface Decryptor.
* It takes the data as a byte array or as a file name.
*/
public class DecryptPKCS7 implements Decryptor {

	static NameAnchor nameAnchor = new NameAnchor();
	private ASNContentInfo contentInfo = null;
	private ASNEnvelopedData envelopedData = null;
	private ASNRC2CBCParameter rc2Parameters = null;
	/**
	 * getDeclaringClass() of the nested NameAnchor is this class, so the bundle base name is
	 * "lannenor.security.core.pkcs7.DecryptPKCS7". Renaming or moving the class means moving its
	 * properties files too.
	 */
	public static String bundleBaseName=nameAnchor.getClass().getDeclaringClass().getName();
	/**
	 * The bundle is resolved once, at class initialisation, using the default locale of that
	 * moment. If it cannot be found, getBundle throws MissingResourceException and the class fails
	 * to initialise.
	 */
	public static ResourceBundle messages = ResourceBundle.getBundle(bundleBaseName, Locale.getDefault());
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	/**
	* To initialize the watermark.
	*/
	static
	{
		// Any exception from the watermark lookup is caught here, leaving watermark null while the
		// class still loads.
		try{
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark)watermarkClass.newInstance();
		}catch(Exception err){
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	static class NameAnchor{};

	/**
	* Constructor that checks the watermark
	* @throws IOException exception if any
	* @throws FileNotFoundException exception if any
	*/
	public DecryptPKCS7()throws IOException,FileNotFoundException{
		IWaterMark watermarkInterface=watermark;
		if (0==0)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		// Starts unloaded, so every getter throws IDS_ERR_NA until loadData or loadFile succeeds.
		reset();
	}

	/**
	* Constuctor that checks the watermark
	* @param bP7Data the input byte array
	* @exception DecodeException
	* @exception ConstructException
	* @exception InvalidParameterException
	* @exception IOException
	* @exception FileNotFoundException
	*/
	public DecryptPKCS7(byte[] bP7Data) throws DecodeException,ConstructException,InvalidParameterException,IOException,FileNotFoundException{
		IWaterMark watermarkInterface=watermark;
		if (0==0)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		reset();
		// A load failure propagates, so no instance is returned for undecodable input.
		loadData(bP7Data);
	}

	/**
	* Constructor that checks the watermark
	* @param sFilename the input file
	* @exception DecodeException
	* @exception ConstructException
	* @exception InvalidParameterException
	* @exception IOException
	* @exception FileNotFoundException
	*/
	public DecryptPKCS7(String sFilename) throws DecodeException, ConstructException, InvalidParameterException, IOException, FileNotFoundException {
		IWaterMark watermarkInterface = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		reset();
		loadFile(sFilename);
	}

	/**
	* Implement interface 'loadData'. Load the Enveloped data.
	* @param bP7Data Load the DER bytecode as input stream.
	* @exception DecodeException
	* @exception ConstructException
	* @exception InvalidParameterException
	* @return void
	*/
	public void loadData(byte[] bP7Data) throws DecodeException, ConstructException, InvalidParameterException {
		// Check input.
		if (bP7Data == null) {
			// bP7Data is null
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","bP7Data is null",138);
			// Null and empty input are rejected before any buffer is built, each with its own
			// message key.
			throw new InvalidParameterException(messages.getString("IDS_ERR_DATA_NULL"));
		}
		if (bP7Data.length == 0) {
			// bP7Data is zero-length
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","bP7Data is zero-length",144);
			throw new InvalidParameterException(messages.getString("IDS_ERR_DATA_ZERO"));
		}
		Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Data length is " + bP7Data.length + " bytes",148);
		Object dc = null;
		DataContainer buffText = null;
		try {
			// The whole array is wrapped with its full length. Any failure building the buffer
			// surfaces as ConstructException with the cause's message.
			buffText = new DataContainer(bP7Data, bP7Data.length);
		} catch (Exception e) {
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","new DataContainer() failed",158);
			throw new ConstructException(e.getMessage());
		}
		decodeData2(buffText);
	}

	/**
	* Implement interface 'loadFile'. Load the Enveloped data.
	* @param sFilename Load the file as input stream.
	* @exception DecodeException
	* @exception ConstructException
	* @exception InvalidParameterException
	* @return void
	*/
	public void loadFile(String sFilename) throws DecodeException, ConstructException, InvalidParameterException {
		// Check input.
		if (sFilename == null) {
			// File is null
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","sFilename is null",177);
			throw new InvalidParameterException(messages.getString("IDS_ERR_FILE_NULL"));
		}
		if (sFilename.length() == 0) {
			// File is zero-length
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","sFilename is zero-length",183);
			throw new InvalidParameterException(messages.getString("IDS_ERR_FILE_ZERO"));
		}
		Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Filename is " + sFilename,187);
		Object dc = null;
		DataContainer buffText = null;
		try {
			// File open and read problems, including a missing file, are reported as
			// ConstructException rather than as IOException.
			buffText = new DataContainer(new ManagedFile(sFilename,false));
		} catch (Exception e) {
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","loadP7File() exception",198);
			throw new ConstructException(e.getMessage());
		}
		decodeData2(buffText);
	}

	/**
	* Implement Interface 'getRecipients()'.
	* Returns an array of type RecipientInfo
	* @exception DecodeException
	* @exception ASNException
	* @return An array of RecipientInfo type
	*/
	public RecipientInfo[] getRecipients() throws DecodeException, ASNException {
		// if not loaded then throw
		checkLoaded();
		int i=0;
		RecipientInfo[] arReps=null;
		Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Recipient count in EnvelopedData is " + envelopedData.m_recipientInfos.m_val.length,216);
		// One entry per recipient, in encoded order. No recipients yields a zero-length array, not
		// null.
		arReps = new RecipientInfo[envelopedData.m_recipientInfos.m_val.length];
		for (i=0; i<arReps.length; i++) {
			arReps[i] = new RecipientInfo();
			// Every recipient is read as key transport identified by issuer and serial number. All
			// RDNs are scanned, so when the issuer holds several commonName values the last one
			// wins. With none, issuerName is left as RecipientInfo's default.
			for (int j=0; j<envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_issuer.m_rdnSequence.m_val.length; j++) {
	 			for (int k=0; k<envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_issuer.m_rdnSequence.m_val[j].m_val.length; k++) {
	 				// 2.5.4.3 is the commonName attribute
	 				if (envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_issuer.m_rdnSequence.m_val[j].m_val[k].m_type.toDottedString().equals("2.5.4.3")) {
	 					try {
	 						ASNDirectoryString cName = new ASNDirectoryString();
	 						// The commonName is a DirectoryString: whichever string type it holds is read as text.
	 						envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_issuer.m_rdnSequence.m_val[j].m_val[k].m_value.decodeInto(cName);
	 						ASNBaseType[] choices = {cName.m_teletexString, cName.m_printableString, cName.m_universalString, cName.m_utf8String, cName.m_bmpString};
	 						arReps[i].issuerName=choices[cName._index].getString();
	 					} catch (Exception e) {
	 						Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","exception while getting recipient cert issuer",238);
	 						throw new DecodeException(messages.getString("IDS_ERR_DECODE"));
	 					}
	 				}
	 			}
			}
			arReps[i].serialNumber=envelopedData.m_recipientInfos.m_val[i].m_ktri.m_rid.m_issuerAndSerialNumber.m_serialNumber.m_val;
			arReps[i].recipientId=envelopedData.m_recipientInfos.m_val[i].m_ktri.m_encryptedKey.getBytes2();
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Recipient Cert Issuer is " + arReps[i].issuerName,247);
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Recipient Cert Serial is " + arReps[i].serialNumber,248);
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Recipient EncryptedKey length is " + arReps[i].recipientId.length + " bytes",249);
		 }
		return arReps;
	}

	/**
	*	Interface implementation 'getEncryptedContent()'.
	*	Returns the encrypted data in the EnvelopedData instance.
	* @exception DecodeException
	* @exception ASNException
	* @return encrypted contents as byte array
	*/
	public byte[] getEncryptedContent() throws DecodeException, ASNException {
		// Throws DecodeException with IDS_ERR_NA when nothing has been loaded.
		checkLoaded();
		return envelopedData.m_encryptedContentInfo.m_encryptedContent.getBytes2();
	}

	/**
	* Implemement Interface 'getContentEncryptionAlgorithm()'.
	* Get the ID of the symmetric encryption algorithm.
	* @exception DecodeException
	* @exception ASNException
	* @return encryption algorithm
	*/
	public String getContentEncryptionAlgorithm() throws DecodeException, ASNException {
		checkLoaded();
		return envelopedData.m_encryptedContentInfo.m_contentEncryptionAlgorithm.m_algorithm.toDottedString();
	}

	/**
	*	Interface implementation 'getAlgorithmName()'. Get the algorithm name.
	* @exception DecodeException
	* @exception ASNException
	* @return algorithm name as string
	*/
	public String getAlgorithmName() throws DecodeException, ASNException {
		checkLoaded();
		Pkcs7Utils utils = new Pkcs7Utils();
		return (utils.getCipherName(getContentEncryptionAlgorithm()));
	}

	/**
	*	Interface implementation 'getIV()'. Obtain initialization vector from EncryptedContentInfo.
	* @exception DecodeException
	* @exception ASNException
	* @return Initialization vector as byte array
	*/
	public byte[] getIV() throws DecodeException, ASNException {
		checkLoaded();
		// rc2Parameters is set only when the algorithm is RC2-CBC. Otherwise the parameters, if
		// present, are taken to be a bare OCTET STRING holding the IV.
		if (rc2Parameters == null) {
			// not encoded in RC2 method
			if (envelopedData.m_encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters == null) {
				// null parameter
				Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Returning null IV",311);
				// Absent algorithm parameters mean there is no IV, so callers must handle null.
				return null;
			} else {
				Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Returning non-RC2 IV",316);
				// grab non-RC2 IV
				ASNBaseType rc2Parameters = new ASNBaseType();
				try {
					envelopedData.m_encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters.decodeInto(rc2Parameters);
				} catch (Exception e) {
					throw new DecodeException(messages.getString("IDS_ERR_DECODE"));
				}
				return (rc2Parameters.getBytes2());
			}
		} else { // RC2 method
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","Returning RC2 IV",332);
			return (rc2Parameters.m_iv.getBytes2());
		}
	}

	/**
	*	Interface implementation 'getKeyLength()'. Return the length of the key size in bits.
	* @exception DecodeException
	* @exception ASNException
	* @return key length in bits
	*/
	public int getKeyLength() throws DecodeException, ASNException {
		checkLoaded();
		if (rc2Parameters == null) {
			// not encoded in RC2 method
			return (-1);
		} else { // RC2 method
			// grab version
			switch (rc2Parameters.m_rc2ParameterVersion.m_val) {
				// The RC2 parameter version maps to effective key bits: 58 gives 128, 120 gives
				// 64, 160 gives 40. Any other version falls through to -1, the same result as a
				// non-RC2 algorithm.
				case 58: {
					return (128);
				}
				case 120: {
					return (64);
				}
				case 160: {
					return (40);
				}
			}
			return (-1);
	 	}
	}

	/**
	 * Reset all fields to non-loaded, for object reuse
	*/
	private void reset() throws IOException, FileNotFoundException {
		// Clearing all three fields returns the object to the state checkLoaded() rejects.
		contentInfo = null;
		envelopedData = null;
		rc2Parameters = null;
	}

	/**
	 * Check to see if object loaded
	*/
	private void checkLoaded() throws DecodeException {
		if (envelopedData == null) {
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","checkLoad() failed - EnvelopedData m_ed is null",389);
			throw new DecodeException(messages.getString("IDS_ERR_NA"));
		}
	}

	/**
	 * Perform decode
	*/
	private void decodeData2(DataContainer buffText) throws DecodeException, InvalidParameterException {
		// Check input
		if (buffText == null) {
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","DataContainer is null",404);
			throw new InvalidParameterException(messages.getString("IDS_ERR_DC_NULL"));
		}
		// A readable but empty file passes loadFile's name checks and is rejected only here.
		if (buffText.getLength () == 0) {
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","DataContainer is empty",410);
			throw new InvalidParameterException(messages.getString("IDS_ERR_DC_ZERO"));
		}
		try {
			contentInfo = new ASNContentInfo();
			AsnNode asnAny = null;
			asnAny = asnAny.decode(CodecRegistry.derCodec,buffText);
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","ASNAny decode() worked",418);
			asnAny.decodeInto(contentInfo);
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","ASNAny getASNObj(ContentInfo) worked",420);
			envelopedData = new ASNEnvelopedData();
			contentInfo.m_content.decodeInto(envelopedData);
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","ASNAny getASNObj(EnvelopedData) worked",423);
			// Only envelopedData is kept once loaded, and checkLoaded() tests that field alone.
			contentInfo = null;
			// 1.2.840.113549.3.2 is RC2-CBC, whose parameters carry version and IV
			if (getContentEncryptionAlgorithm().equals("1.2.840.113549.3.2")) {
				Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","info","ASNAny getASNObj(RC2CBCParam) worked",427);
				rc2Parameters = new ASNRC2CBCParameter();
				envelopedData.m_encryptedContentInfo.m_contentEncryptionAlgorithm.m_parameters.decodeInto(rc2Parameters);
			}
		} catch (Exception e) {
			// Any failure in the decode clears all three fields, including a partly decoded
			// envelopedData, so later getters throw IDS_ERR_NA rather than returning half-built
			// data.
			Logger.log("lannenor.security.core.pkcs7","DecryptPKCS7.pj","error","decodeData() failed: "+ e.getMessage(),434);
			contentInfo = null;
			envelopedData = null;
			rc2Parameters = null;
			throw new DecodeException(messages.getString("IDS_ERR_DECODE"));
		}
	}
}
