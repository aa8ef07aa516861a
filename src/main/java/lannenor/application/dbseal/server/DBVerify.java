package lannenor.application.dbseal.server;

import com.sun.crypto.provider.SunJCE;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.dbseal.archive.TransactionArchive;
import lannenor.application.dbseal.audittrail.AuditLog;
import lannenor.application.dbseal.audittrail.AuditTrailException;
import lannenor.application.dbseal.resultxml.ResultSetToXml;
import lannenor.application.securewebforms.common.Base64;
import lannenor.application.securewebforms.server.ClSigningDetails;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.crl.CrlReasonResolver;
import lannenor.crl.NoCRLReasonPresentException;
import lannenor.security.core.CertChainValidator;
import lannenor.security.core.IssuerCertNotFoundException;
import lannenor.security.core.CrlStatus;
import lannenor.security.core.SystemDotGetPropertyException;
import lannenor.security.core.ValPropFileLoadFailedException;
import lannenor.security.core.ValPropFileNotFoundException;
import lannenor.security.core.Verifier;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

public class DBVerify {
	static ClassAnchor anchor = new ClassAnchor();
	public static String outerClassName = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass;

	static {
		// watermark checker
		watermarkClass = null;
		watermark = null;
		try {
			watermarkClass = new WMDummy().checkwm();
			watermark = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	static class ClassAnchor { }

	public static IWaterMark watermark;

	/**
	 * Constant for the size of the buffer used to read input stream.
	 */ 
	public static final int BUFFER_SIZE = 4096;

	/**
	 * flag indicating whether server license is valid
	 */
	private static boolean licensed = true;

	/*
	 * Constant Strings for generating the Client Component's HTML Form Information
	 */	
	private static final String FORM_HEADER_PREFIX = 
		"<div id=\"E-Lock DBSeal\" align=center>\r\n<script language=\"javascript\" src=\"unixscript.js\">\r\n</script>"+
		"\r\n<form action=\"";
	private static final String FORM_ACTION_SUFFIX = "\" method=\"post\" name=\"eLockSign\">";
	private static final String SCRIPT_DATA_PREFIX = "\r\n</form>\r\n</div>\r\n"+
		"<script language=\"javascript\">\r\n\tvar strXMLData=\"";
	private static final String SCRIPT_DATA_SUFFIX = "\";\r\n</script>\r\n";
	private static final String INPUT_NAME_PREFIX = "\r\n\t<input name=\"";
	private static final String TYPE_ATTR = "\" type=\"";
	private static final String VALUE_ATTR = "\" value=\"";
	private static final String ONCLICK_ATTR = "\" onClick=\"";
	private static final String ONSUBMIT_ATTR = "\" onSubmit=\"";
	private static final String ID_ATTR = "\" id=\"";
	private static final String TAG_CLOSE = "\">";
	//Form field names
	private static final String SIGNATURE_FIELD_NAME = "Signature";
	private static final String XID_FIELD_NAME = "XID";
	private static final String PREV_URL_FIELD_NAME = "PrevURL";
	private static final String CODE_BASE_FIELD_NAME = "CodeBase";
	private static final String FORM_NAME_FIELD_NAME = "FormName";
	private static final String SIGN_CEREMONY_TEXT_FIELD_NAME = "SignCeremonyText";
	private static final String XVER_FIELD_NAME = "XVer";
	private static final String CLIENT_SIGNING_TIME_FIELD_NAME = "ClientSigningTime"; 
	private static final String SUBMIT_NAME_FIELD_NAME = "SubmitName";
	private static final String RESELLER_CODE_FIELD_NAME = "ResellerCode";
	private static final String SERVER_AUTH_KEY_FIELD_NAME = "ServerAuthKey"; 
	private static final String TBS_DATA_FIELD_NAME = "TBSData";
	private static final String THE_SUBMIT_FIELD_NAME = "thesubmit";
	//Common values for field types, etc.
	private static final String HIDDEN_TYPE = "hidden";
	private static final String DUMMY_VALUE = "dummy";
	private static final String ON_SUBMIT_CALL_PREFIX = " return Tellus_OnFormSubmit(";
	private static final String CLOSE_PAREN = ")";
	private static final String SUBMIT_TYPE = "submit";
	private static final String SIGN_SUBMIT_VALUE = "SignNSubmit";
	private static final String SUBMIT_BUTTON_ID = "Submit1";
	private static final String SIGN_PROMPT_TEXT = "You are about to sign";

	//Strings for configuration data, keys and messages
	private static final String SERVER_CFG_RESOURCE = "tellus.servercfg";
	private static final String SIGN_CEREMONY_KEY = "SignCeremony";
	private static final String THRESH_HOLD_TIME_KEY = "tellus.server.ThreshHoldTime";
	private static final String COMMON_PARAMS_FILE = "common_se_params.props";
	private static final String CODE_BASE_KEY = "CodeBase";
	private static final String LOG_SIGN_ENABLING = "LogSignEnabling";
	private static final String LOG_ONLINE_VERF = "LogOnlineVerf";
	private static final String LOG_OFFLINE_VERF = "LogOfflineVerf";
	private static final String LOG_SUCCESS = "LogSuccess";
	private static final String LOG_FAILURE = "LogFailure";

	//License failure message
	private static final String LICENSE_INVALID_MSG= "License could not be validated";

	private static String configPath = null;  //path to the configuration properties file

	private static String codeBase;  //code base for the client component
	private static String signCeremonyFile;  //file holding the signing ceremony text
	private static WatermarkedBlock[] validationProviders = null;

	private static long thresholdTime;  //maximum allowed difference between client date & time and server

	/**
	 * Base64 encoder/decoder
	 */
	protected Base64 encoder = null;

	private Verifier verifier = null;

	private int verifyMode;  //2=signature supplied by caller; 3=signature taken from archive

	/**
	 * the integer to hold the result of the signature verification
	 * 0 -> signature verification succeeded;     
	 * 1 - > signature verification failed;
	 */
	protected int verifyStatus = 2;

	/**
	 * the integer variable which holds the trust status of the signing certificate
	 * 0 -> Trusted;   
	 * 1 -> Untrusted;
	 * 2 -> Trust Unknown;
	 */
	protected int trustStatus = 2;

	/**
	 * whether the signer certificate is currently valid
	 */
	private boolean signerValid = false;

	/**
	 * this boolean variable validates the transaction , with respect to threshold 
	 * and client signing time
	 */
	protected boolean transactionValid = true;

	/**
	 * the integer variable indicating the revocation status of the signing certificate
	 * 0 -> Not Revoked;
	 * 1 -> Revoked;
	 * 2 -> Can't find or not checked;
	 */
	protected int revocationStatus = 2;

	/**
	 * the string variable which holds the verification result in English
	 */
	protected String finalResult = null;

	/**
	 * the certificate chain used to do the revocation checking
	 */
	private Certificate[] certChain = null;

	private int[] revocationCodes = null;

	/**
	 * the instance of the date class used to record the Signing Time of the client
	 */
	protected Date clientSigningTime;

	/**
	 * the instance of Rev entries
	 */
	private X509CRLEntry[] revocationEntries = null;

	/**
	 * the instance of SignerDetails class used to get the signer details
	 */
	protected ClSigningDetails signingDetails = null;

	/**
	 * ASN buffer object used to store xmlData 
	 */
	private DataContainer dataContainer;

	private MessageDigest digest;

	/**
	 * Connection object for connecting to a database.
	 */
	private Connection connection = null;

	private String submitter = null;

	private String xmlData = null;  //result set in XML form, escaped for javascript

	private String xmlMetadata;  //The metadata string

	/**
	 * string holding "the data that was to be signed" or the name of a file containing
	 * that data
	 */
	private String signedData;

	/**
	 * flag indicating what signedData is
	 *   true = signedData names a file with the data in it
	 *   false = signedData is the data itself
	 */
	private boolean stringInput;

	/**
	 * byte array containing the signature of the data which is to be verified
	 */
	private byte[] signatureBytes = null;

	// Cache of licensing information (xxxx becomes tellus.server.authentication.Key.xxxx, etc.)
	private static Hashtable licenseCache;

	// Initialize server configuration information
	static {
		try {
			// load server configuration data
			licensed = loadServerCfg();
			// if successful, load other configs
			if(licensed) {
				if(!loadCommonParams())
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"Error reading configuration information",
							172);
			}
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception reading configuration information -" + e.getMessage(),
					177);
			licensed = false;
		}
		
		// Validate licensing
		if(licensed) {
			try {
				Security.addProvider(new TellusProvider());
			} catch (Exception e) {
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"This License could not be validated",
						190);
				licensed = false;
			}
		}
		
		licenseCache = new Hashtable();
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				"license status" + licensed,
				197);
	}

	/**
	 * CONSTRUCTOR1: 
	 * class constructor
	 * calls the initialize() function of this class and initializes the global
	 * objects and variables 
	 */
	public DBVerify() throws Exception {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				"in ctor license status" + licensed,
				209);
		if(!checkLicense("008b"))
			throw new Exception(LICENSE_INVALID_MSG);
		initialize();
	}

	/**
	 * CONSTRUCTOR2:
	 * class constructor 
	 * Takes the package code from the calling object and validates the 
	 * application 
	 * @param strPkgCode - the package Code
	 * @throws Exception
	 */
	public DBVerify(String strPkgCode) throws Exception {
		if(!checkLicense(strPkgCode))
			throw new Exception(LICENSE_INVALID_MSG);
		initialize();
	}


	/**
	 * initialize the class by creating all the objects it needs.
	 * @exception Exception
	 */
	private void initialize() throws Exception {
		try {
			Security.addProvider(new SunJCE());
			verifier = new Verifier("SHA1withRSA");
			if(verifier == null) {
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"verify() object creation failed",
						239);
				throw new Exception("Verify7() object creation failed");
			}
			encoder = new Base64();
			signingDetails = null;
			verifyStatus = 2;
			trustStatus = 2;
			signerValid = false;
			revocationStatus = 2;
			finalResult = null;
			certChain = null;
			revocationCodes = null;
			clientSigningTime = null;
			transactionValid = true;			
			digest = MessageDigest.getInstance("SHA");
			dataContainer = new DataContainer();
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception" + e.getMessage(),
					259);
			throw e;
		}
	}	


	/*
	 * sets the ResultSet object whose rows are to be displayed
	 */
	public void loadResultSet(ResultSet rs, String submitter)
	throws Exception {
		if(rs==null)
			return;

		// Convert the ResultSet to an XML string
		ResultSetToXml conv = new ResultSetToXml();
		StringBuffer metadata = new StringBuffer();
		xmlData = conv.toXml(rs, metadata);
		writeData(xmlData);
		xmlData = escapeForJs(xmlData);  //replace double quotes or newlines with escaped versions

		xmlMetadata = metadata.toString();
		this.submitter = submitter;
	}

	/**
	 * sets the database connection
	 */	
	public void setConnection(Connection con) {
		connection = con;
	}



	/**
	 * Updates the hash value and the stored data from the input stream 
	 * @param istream - the data to be updated is specified in this buffer
	 * @exception Exception
	 */
	public void updateFromStream(InputStream istream) 
	throws Exception {
		byte[] bytes = new byte[BUFFER_SIZE];
		int nRead;
		try {
			dataContainer.openForWrite(true);
			while((nRead = istream.read(bytes)) != -1) {
				digest.update(bytes, 0, nRead);
				dataContainer.writeBytes(bytes, 0, nRead);
			}
			dataContainer.close();
		} catch(DataContainerException e) {
			finalResult = e.getHierarchyString();
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					finalResult,
					335);
			throw new Exception(finalResult);
		}
	}

	public void writeData(String strData)
	throws Exception {
		try {
			if(strData == null)
				return;
			byte[] bytesData = strData.getBytes("UTF-8");
			digest.update(bytesData);
			dataContainer.openForWrite(true);
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"info", 
					"bytes to write: " + bytesData.length,
					356);
			dataContainer.writeBytes(bytesData, 0, bytesData.length);
			dataContainer.close();
		} catch(DataContainerException e) {
			finalResult = e.getHierarchyString();
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"DataContainer Exception: " + finalResult,
					363);
			throw new Exception(finalResult);
		} catch(Exception e) {
			finalResult = e.getMessage();
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					finalResult,
					369);
			throw e;
		}
	}

	/**
	 * Calculate the digest for cl to sign 
	 * @return String - digest in base64 encoded form
	 * @exception Exception
	 */
	private String computeTBSDigest() throws Exception {		
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				"In getCanonicalizedTBSData (doing hashing & b64)",
				381);
		String result = "";		
		byte[] hashBytes = digest.digest();
		//ASCII Armor bytes (base 64)
		result = encoder.encodeBytes(hashBytes);
		return result;
	}



	/*
	 * set the data which should be verified, or the name of the file holding it
	 */
	public void setSignedData( String signedData, boolean isString ){
		this.signedData = signedData;
		stringInput = isString;
	}

	/**
	 * Sets the instance variable for the signedData
	 * Signed data is assumed to be a string 
	 */
	public void setSignedData(String signedData){
		this.signedData = signedData;
		stringInput = false;
	}


	/*
	 * set the signature bytes from a base 64 encoded string
	 */
	public void setSignature( String signature )
	throws Exception{
		if( signature != null ){
			signatureBytes = encoder.decode(signature);
		}
	}

	/**
	 * set the signature bytes
	 * assume they are raw bytes
	 */
	public void setSignature( InputStream signature )
	throws Exception {
		try {
			if( signature == null )
				return;
			ByteArrayOutputStream signature_bytes = new ByteArrayOutputStream();  //signature_bytes is used as temp buffer
			byte[] bytes = new byte[BUFFER_SIZE];
			int nRead;
			while((nRead = signature.read(bytes)) != -1)
				signature_bytes.write(bytes, 0, nRead);
			if(signature_bytes.size() == 0)
				return;

			signatureBytes = signature_bytes.toByteArray();
		} catch(Exception e) {
			finalResult = e.getMessage();
			throw e;
		}
	}

	/*
	 * Builds the HTML Form that contains the data to send to the client component
	 * 
	 * @param XID	the XID to show in the form
	 * @param XVer	the XVer to show in the from
	 * @param strPrevURL	the action URL of the form
	 * 
	 * Returns a string containing the complete elock element (div and input elements).
	 * 
	 */
	public String buildSignForm(
			String XID, 
			int XVer, 
			String strPrevURL) 
	throws Exception {
		if( 0 == 0 ){
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		String html = null;
		/*
		 * Store XML data and other metadata in audit trail archive
		 */
		TransactionArchive archive = null;
		try{
			archive = new TransactionArchive();
			archive.initialize();
			InputStream data = new ByteArrayInputStream(dataContainer.toByteArray());
			archive.createEntry(
					XID, XVer, xmlMetadata, submitter, data);
			//prepare for the next steps by placing members into <input> tags
			html = FORM_HEADER_PREFIX + escapeHtmlAttr(strPrevURL) + FORM_ACTION_SUFFIX +
			/*
			 * Signature
			 */
			INPUT_NAME_PREFIX + SIGNATURE_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + TAG_CLOSE +
			/*
			 * Form Name
			 */
			INPUT_NAME_PREFIX + FORM_NAME_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + "eLockSign" 
			+ TAG_CLOSE +
			/*
			 * Code Base
			 */
			INPUT_NAME_PREFIX + CODE_BASE_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + codeBase + TAG_CLOSE +
			/*
			 * Signing Ceremony Text
			 */
			INPUT_NAME_PREFIX + SIGN_CEREMONY_TEXT_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR +
			getSigningCeremonyText() + TAG_CLOSE +
			/*
			 * XID
			 */
			INPUT_NAME_PREFIX + XID_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + escapeHtmlAttr(XID) + TAG_CLOSE +
			/*
			 * XVer
			 */
			INPUT_NAME_PREFIX + XVER_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + XVer + TAG_CLOSE +
			/* 
			 * Reseller Code
			 */
			INPUT_NAME_PREFIX + RESELLER_CODE_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + "" + TAG_CLOSE +
			/*
			 * Server Auth Key
			 */
			INPUT_NAME_PREFIX + SERVER_AUTH_KEY_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + DUMMY_VALUE + 
			TAG_CLOSE +
			/* 
			 * Data which needs to be signed
			 */
			INPUT_NAME_PREFIX + TBS_DATA_FIELD_NAME + TYPE_ATTR + HIDDEN_TYPE + VALUE_ATTR + 
			computeTBSDigest() + TAG_CLOSE +
			/* 
			 * the submit button
			 */
			INPUT_NAME_PREFIX + THE_SUBMIT_FIELD_NAME + ID_ATTR + SUBMIT_BUTTON_ID + ONCLICK_ATTR + 
			ON_SUBMIT_CALL_PREFIX + CLOSE_PAREN + TYPE_ATTR + SUBMIT_TYPE + VALUE_ATTR + 
			SIGN_SUBMIT_VALUE + TAG_CLOSE + 
			/* 
			 * XML data
			 */
			SCRIPT_DATA_PREFIX + xmlData + SCRIPT_DATA_SUFFIX;

			//create audit trail entry
			AuditLog.auditLog(
					1,
					XID,
					XVer,
					"Success",
					true,
					-1,
					-1,
					-1,
					-1,
					null,
					null,
					null,
					null,
					0
			);
		} catch(AuditTrailException e) {
			Logger.log(
					"lannenor.application.dbseal.server", 
					"DBVerify.pj", 
					"error", 
					e.getHierarchyString(),
					524);
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server", 
					"DBVerify.pj", 
					"error", 
					e.getMessage(),
					528);
		}
		if(archive != null)
			archive.close();
		return html;
	}



	/**
	 * core function to verify the signature if it is already set.  If it is
	 * not set, gets signature from archive (uses XID and XVer)
	 * if a connection is set, the data is queried again using the archived query
	 * 
	 *  @param XID unique transaction identifier used to get signature from archive
	 *  @param XVer unique (within transaction) version ident used to get signature from archive
	 * @return  boolean true -> signature verification succeeded, otherwise
	 *          false
	 */
	public boolean verify2(
			String XID, 
			int XVer,
			boolean checkCerts)
	throws InvalidTransactionException, DataNotAvailableException, Exception {
		if( 0 == 0 ) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		TransactionArchive archive = null;

		//If signature is not set, get it from the archive entry
		try {
			archive = new TransactionArchive();
			archive.initialize();
			if(signatureBytes == null) {
				verifyMode = 3;
				signatureBytes = archive.getSignature(XID, XVer);
			} else {
				verifyMode = 2;
				//if user provides sig, they must also provide data
				archive.updateEntrySignature(XID, XVer, signatureBytes);
			}
		} catch(Exception e) {
			if(archive != null)
				archive.close();
			InvalidTransactionException.throwInvalidTransactionException(
					"Failed to get signature for specified transaction", 1, e);
		}

		// If a connection is set, use the query and XID to get data
		if(connection != null) {
			try {
				java.sql.Statement st = connection.createStatement();
				String query = archive.getQuery(XID,XVer);
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"info", 
						"Query: " + query,
						591);
				ResultSet rs = st.executeQuery(query);
				loadResultSet(rs,null);
			} catch (Exception e) {
				String eMessage = "Data not available for verifying the transaction" + e.getMessage();
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						eMessage,
						598);
				DataNotAvailableException.throwDataNotAvailableException(eMessage, 1, e);
			}
		}
		if(archive != null)
			archive.close();
		boolean Verified = verifySignature(checkCerts);
		if(signingDetails==null){
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"m_ClSigningDetails is NULL",
					609);
		}else{
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"info", 
					"Verification done: result=" + Verified + " signername=" +
					signingDetails.getSubjectDN(),
					612);
		}
		int crlReason = getRevocationStatus();
		int chainStatus = getExpiryStatus();
		AuditLog.auditLog(
				verifyMode,
				XID,
				XVer,
				finalResult,
				Verified,
				verifyStatus,
				crlReason,
				chainStatus,
				trustStatus,
				clientSigningTime,
				(signingDetails==null)? "Not available" : signingDetails.getSubjectDN(),
						null,
						null,
						1            
		);
		return Verified;
	}


	/**
	 * verifies the set signature against the data and checks the signer certificate
	 * @return boolean -- true if the signature and certificate
	 *              verification results are as expected 
	 */
	public boolean verifySignature(boolean checkCerts)
	throws Exception {
		if( 0 == 0 ) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		boolean bVerified = false;
		java.security.cert.X509Certificate Certificate = null;
		try {
			//start verification
			if(signedData == null) {
				signedData = computeTBSDigest();
			}
			if( ! stringInput ) {
				ByteArrayInputStream bais = new ByteArrayInputStream(signedData.getBytes());
				verifier.loadData(bais);
			} else {
				verifier.setDataFile(signedData);
			}
			verifier.setSignature(signatureBytes);
			if( verifier.verify()) { 
				verifyStatus = 0;
			} else {
				verifyStatus = 1;
			}
		} catch(InvalidParameterException e)  {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"InvalidParameterException-" + e.getMessage(),
					674);
			throw new Exception(e.getMessage());
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception-" + e.getMessage(),
					678);
			throw e;
		}
		if( verifyStatus == 0 ) {
			finalResult = new String("Data integrity check succeeded, ");
		} else {
			finalResult = new String("Data integrity check failed,  ");
		}

		/*
		 * the client signing time.
		 */
		clientSigningTime = verifier.getSigningTime();
		try {
			Date serverDate = new Date();
			signingDetails = new ClSigningDetails();
			signingDetails.setDate( serverDate );                  
			if(thresholdTime == 0 || verifyMode != 2) {
				transactionValid=true;
			} else {
				long actualDiff;
				long serverTimeInMillis = serverDate.getTime();
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"info", 
						"Server date is " + serverTimeInMillis, 
						704);
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"info", 
						"Server threshold time is " + thresholdTime, 
						705);
				actualDiff = Math.abs(serverTimeInMillis - clientSigningTime.getTime());
				if( actualDiff <= thresholdTime ) {
					transactionValid = true;
				} else {
					transactionValid = false;
				}
			}
		} catch (Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception-" + e.getMessage(),
					717);
			throw new Exception(e.getMessage());
		}
		if(!transactionValid) {
			finalResult = "Transaction lapsed.";  
		}
		//set the certificate to signer details
		Certificate = (X509Certificate)verifier.getCertificate();
		signingDetails.setCertificate(Certificate);

		//			If the Data is not corrupted then check for
		//			certificate expiry and revocation
		if( verifyStatus == 0 && transactionValid ) {
			try {
				signerValid = signingDetails.isValid(null);
				if( ! signerValid ) {
					finalResult = finalResult.concat("and the signer certificate is expired");
				} else {
					finalResult = finalResult.concat("and the signer certificate is not expired");
				}
			} catch( Exception e ) {
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"Exception during expiry checking - " + e.getMessage(),
						751);
				finalResult = finalResult.concat("and the signer certificate expiry is unknown");
			}

			/* Do chain validation without revocation checking to determine if the supplied
			 *    cert is trusted at a CA level.
			 */
			try {
				if(Certificate == null) {
					trustStatus = 2;
					finalResult = finalResult.concat("and trust status is unknown.");
					return false;
				}
				String strServerAuthKey = null;
				Certificate[] DBSealSignerCertChain = verifier.getCertificateChain();
				verifier.setCspInfos(validationProviders);
				boolean validRet = verifier.isSignerCertTrusted2(
						Certificate,
						null,
						DBSealSignerCertChain,
						null,
						null);
				if(validRet)
					trustStatus = 0;
				else 
					trustStatus = 1;
				if(trustStatus == 1){
					finalResult = finalResult.concat(" and untrusted.");
					return false;
				}
			} catch (Exception e) {
				trustStatus = 2;
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"Exception during trust checking - " + e.getMessage(),
						787);
				finalResult = finalResult.concat("and trust status is unknown.");
				return false;
			}

			/*Do the revocation checking if it is to be done, finally form the resultant 
		message*/
			if(checkCerts){
				try {
					revocationStatus = checkRevocation();
				} catch (Exception e) {
					revocationStatus = 2;
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"Exception during revocation checking - " + e.getMessage(),
							801);
				}
				switch( revocationStatus ){
				case 0:
					finalResult = finalResult.concat(", trusted and not revoked.");
					bVerified = true && signerValid;
					break;
				case 1:
					finalResult = finalResult.concat(", trusted but revoked.");
					try {
						String revocationReason = 
							new CrlReasonResolver().getReasonDescription(revocationEntries[0]);
						finalResult = finalResult.concat(
								" The revocation reason is '" + revocationReason + "'.");			
					} catch (Exception e) {
						finalResult = finalResult.concat(" No revocation reason available.");						
					}
					bVerified = false;
					break;
				case 2:
					finalResult = finalResult.concat(", trusted but revocation status is unknown.");
					bVerified = false;
					break;
				default:
					bVerified = true;
				}        
			} else {
				revocationStatus = 2;
				finalResult = finalResult.concat("and trusted but revocation checking was not done.");
				bVerified = signerValid;
			}
		} else{
			trustStatus = 2;
			signerValid = false;
			revocationStatus = 2;
			bVerified = false;
		}
		return bVerified;
	}

	/**
	 * used to get the data whether the transaction is valid or not 
	 * @return boolean
	 */
	public boolean isTransactionInvalid() {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				"the m_boolTransactionValid is " + transactionValid, 
				863);
		return(!transactionValid);
	}

	/**
	 * used to get the data of the client signing time 
	 * @return Date -  m_dateClientSigningTime
	 */
	public Date getClientSigningTime() {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				"the m_dateClientSigningTime is " + clientSigningTime, 
				873);
		return clientSigningTime;
	}
	/** 
	 * get the verification status 
	 * @return int - success , failure , not verified
	 */
	public int getVerifyStatus() {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				" the m_intVerfStatus is " + verifyStatus, 
				886);
		return verifyStatus;
	}

	/**
	 * get the trust status for the signing certificate
	 * @return int - Trusted, Untrusted, Unknown.
	 */
	public int getTrustStatus() {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				" the m_intTrustStatus is " + trustStatus, 
				898);
		return trustStatus;
	}

	/**
	 * get the expiry status for the signing certificate
	 * @return int - valid or expired 
	 */	
	public int getExpiryStatus() {
		int chainStatus = 2;		
		signerValid = false;
		try {
			if( null != signingDetails ) {
				signerValid = ! signingDetails.isValid(null);
				if( ! signerValid) {
					chainStatus = 0;
				} else if(
						(clientSigningTime != null) && (clientSigningTime.before(signingDetails.getValidTo()))) { 
					chainStatus = 3;
				} else {
					chainStatus = 1;
				}
			}
		} catch( Exception e ) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception in getExpiryStatus - " + e.getMessage(),
					940);
		}
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				" the expiry status is " + chainStatus, 
				942);
		return chainStatus;
	}

	/**
	 * get the revocation status for the signing certificate
	 * @return int - valid or revoked (3 if revoked after the client signing time)
	 */	
	public int getRevocationStatus() {
		int status = revocationStatus;
		try {
			if(revocationStatus == 1 &&
					clientSigningTime != null &&
					clientSigningTime.before(revocationEntries[0].getRevocationDate())) 
				status = 3;
		} catch( Exception e ) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception in getRevocationStatus - " + e.getMessage(),
					968);
		}
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				" validation is " + status, 
				971);
		return status;
	}

	public Date getRevocationDate2() {
		return revocationEntries[0].getRevocationDate();
	}

	public String getRevocationReason() throws NoCRLReasonPresentException, DataContainerException, ASNException, ASNDecodeException, Exception {
		try {
			if (revocationStatus == 1){
				return new CrlReasonResolver().getReasonDescription(revocationEntries[0]);
			}			
		} catch (Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception in getRevocationReason - " + e.getMessage(),
					1007);
			throw e;
		}
		throw new Exception("Not revoked or revocation not checked");
	}

	/**
	 * get the final result of the signature verification result
	 * @return String - the final result in english
	 */	
	public String getFinalResult() {
		Logger.log(
				"lannenor.application.dbseal.server",
				"DBVerify.pj", 
				"info", 
				" the m_strFinalResult is " + finalResult, 
				1019);
		return finalResult;
	}

	public ClSigningDetails getSigningDetails() throws NullPointerException {
		if( null == signingDetails )
			throw new NullPointerException("Signer Certificate is not initialized.");
		return signingDetails;
	}


	/**
	 * checks the revocation status of the signer certificate chain
	 */
	public int checkRevocation() {				
		int returnCode = 2;
		CrlStatus result = null;
		try {
			certChain = verifier.getCertChain();
			if(certChain != null) {
				CertChainValidator validator = new CertChainValidator();
				result = new CrlStatus();
				try {
					returnCode = validator.validateCertChain(certChain, result);		
					revocationCodes = result.reasons;
					revocationEntries = result.revokedEntries;
				} catch (ValPropFileNotFoundException e1) {
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"ValPropFileNotFoundException-" + e1.getMessage(),
							1063);
				} catch (ValPropFileLoadFailedException e1) {
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"ValPropFileLoadFailedException-" + e1.getMessage(),
							1066);
				} catch (IssuerCertNotFoundException e1) {
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"IssuerCertNotFoundException-" + e1.getMessage(),
							1069);
				}catch (SystemDotGetPropertyException e1) {
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"SystemDotGetPropertyException-" + e1.getMessage(),
							1072);
				}
			}
			return returnCode;
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception-" + e.getMessage(),
					1081);			
			return returnCode;
		}
	}

	public int[] getRevocationCodes() {
		return(this.revocationCodes);
	}

	public String getVerifierInfo() {
		return(this.verifier.getSignerName());
	}

	public String getVerifierMessage() {
		return(this.verifier.getSubjectName());
	}

	/*
	 * helper function for accessing the Signing Ceremony
	 */
	private String getSigningCeremonyText() {
		String line = new String();
		String totalLines = new String();
		String signCeremonyText = new String(SIGN_PROMPT_TEXT);
		String lineSeparator = System.getProperty("line.separator");

		try {
			//if a signing ceremony file is configured, read it
			if(signCeremonyFile != null) {
				BufferedReader bufferedReader = new BufferedReader(new FileReader(signCeremonyFile));
				while( (line=bufferedReader.readLine()) != null) {
					totalLines = totalLines + line;
					totalLines = totalLines + lineSeparator;
				}
				bufferedReader.close();
			} else {  //otherwise use default
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"taking the default value for signing ceremony",
						1143);
				totalLines = signCeremonyText;
			}
		} catch(Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Error in reading the server property file " + e.toString(),
					1149);
			totalLines = signCeremonyText;
		}
		return totalLines;
	}

	/**
	 * Loads the code base from java.home/lannenor/properties/common_se_params.props and
	 * the signing ceremony file and threshold time from java.home/lannenor/properties/tellus.servercfg.
	*/
	private static boolean loadCommonParams() {
		InputStream inputStream;
		String strParamsFile;
		ResourceBundle resources;
		try {

			String configDir = getConfigDirectory();

			//Make sure code base is found, fail otherwise
			strParamsFile = configDir + "common_se_params.props";
			inputStream = new FileInputStream(strParamsFile);
			resources = new PropertyResourceBundle(inputStream);
			codeBase = resources.getString(CODE_BASE_KEY);
			codeBase = codeBase.trim();
			if(codeBase.equals(""))
				return(false);
			//Signing ceremony file and threshold time are optional
			String strThreshHoldTime = null;
			try {
				String configDir2 = getConfigDirectory();
				String serverCfg = configDir2 + SERVER_CFG_RESOURCE;
				inputStream = new FileInputStream(serverCfg);
				resources = new PropertyResourceBundle(inputStream);				
				signCeremonyFile = resources.getString(SIGN_CEREMONY_KEY);
				signCeremonyFile = signCeremonyFile.trim();
				//Time threshold for valid requests
				strThreshHoldTime = resources.getString(THRESH_HOLD_TIME_KEY);
			} catch (Exception e) {
				//Don't care if this fails.
			}
			if(strThreshHoldTime==null)
				strThreshHoldTime = new String("120000");
			thresholdTime = Long.parseLong(strThreshHoldTime.trim());
			inputStream.close();
		} catch (Exception e) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception occurred in reading the props file " + e.toString(),
					1200);
			return false;
		}
		return true;
	}

	/**
	 * Loads the validation provider configuration from java.home/lannenor/properties/tellus.servercfg,
	 * or from user.home/lannenor/properties/tellus.servercfg if the former cannot be opened.
	*/
	private static boolean loadServerCfg() {
		try {
			int iTryCount = 1;
			InputStream bufPropsFile = null;
			Properties props = new Properties();
			String strSeparator = null;
			try {
				strSeparator = System.getProperty("file.separator");
			} catch (Exception e) {
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"System.getProperty() for line separation failed" + e.getMessage(),
						1222);
				return false;
			}
			try {
				configPath = System.getProperty("java.home");
				if( configPath == null ) {
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"Error-java.home is not present",
							1229);
					return false;
				}
				configPath = configPath.concat(
						strSeparator + "lannenor" + strSeparator + "properties" +
						strSeparator + "tellus.servercfg");
				bufPropsFile=new FileInputStream(configPath);
			} catch (Exception e) {
				try{
					configPath = System.getProperty("user.home");
					if( configPath == null ) {
						Logger.log(
								"lannenor.application.dbseal.server",
								"DBVerify.pj", 
								"error", 
								"Error-user.home is not present",
								1241);
						return false;
					}            
					configPath = configPath.concat(
							strSeparator + "lannenor" + strSeparator + "properties" +
							strSeparator + "tellus.servercfg");
					try {
						bufPropsFile = new FileInputStream(configPath);
					} catch (Exception e2) {
						Logger.log(
								"lannenor.application.dbseal.server",
								"DBVerify.pj", 
								"error", 
								"Exception - " + e2.getMessage(),
								1250);
					}
				} catch(Exception e1){
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"Could not read the user.home ( do not have the permission to do that" + e1.getMessage(),
							1254);
					iTryCount = 1;
				}
			}
			try{
				if(bufPropsFile == null){
					Logger.log(
							"lannenor.application.dbseal.server",
							"DBVerify.pj", 
							"error", 
							"The Tellus.servercfg file could not be located",
							1261);
				}
				props.load(bufPropsFile); 
				bufPropsFile.close();
			}catch (FileNotFoundException e){
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"tellus.servercfg properties file not found!" + e.getMessage(),
						1267);
				return false;
			}catch (Exception e){
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"Failed to load server cfg properties file." + e.getMessage(),
						1271);
				return false;
			}

			String strFirstData = "tellus.server.validation.provider.count";
			String strData = props.getProperty(strFirstData);
			int iCount1 = new Integer(strData).intValue();
			validationProviders = new WatermarkedBlock[iCount1];

			for(int index = 0; index < iCount1; ++index){
				strFirstData = "tellus.server.validation.provider." + (index+1);
				String strProviderName = props.getProperty(strFirstData);
				strFirstData = "tellus.server.validation.provider." + (index+1) + ".keystore.count";
				String strProviderdata = props.getProperty(strFirstData);
				int iCount2 = new Integer(strProviderdata).intValue();
				CredentialInfo[] st = new CredentialInfo[iCount2];
				for (int sindex = 0; sindex < iCount2; ++ sindex) {
					strFirstData = "tellus.server.validation.provider." + (index+1) + ".keystore." + (sindex+1) + ".name";
					String strKeystorename = props.getProperty(strFirstData);
					strFirstData = "tellus.server.validation.provider." + (index+1) + ".keystore." + (sindex+1) + ".password";  
					String strKeystorePasswd = props.getProperty(strFirstData);
					strFirstData = "tellus.server.validation.provider." + (index+1) + ".keystore." + (sindex+1) + ".trustedAlias.Count";
					strProviderdata = props.getProperty(strFirstData);
					int iCount3 = new Integer(strProviderdata).intValue();
					String[] arrTrustedAnchors = null;
					if(iCount3 > 0) {
						Logger.log(
								"lannenor.application.dbseal.server",
								"DBVerify.pj", 
								"info", 
								"iAliasListCount=" + iCount3, 
								1306);          
						arrTrustedAnchors = new String[iCount3];
						for(int aListIndex = 0; aListIndex < iCount3; ++ aListIndex) {
							strFirstData =  "tellus.server.validation.provider." + (index+1) + ".keystore."+(sindex+1)+".trustedAlias."+(aListIndex+1);
							arrTrustedAnchors[aListIndex] = new String(
									props.getProperty(strFirstData));
						}
					}
					st[sindex] = new CredentialInfo(strKeystorename, strKeystorename, strKeystorePasswd, arrTrustedAnchors);
				}
				validationProviders[index] = new WatermarkedBlock(
						strProviderName, 
						st);
			}
			AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
			return true;
		}catch (Exception e){
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"Exception - " + e.getMessage(),
					1323);
			return false;
		}
	}

	private static String getConfigDirectory() {
		String javaHome = System.getProperty("java.home");
		String slash = System.getProperty("file.separator");
		String configDirectory =
			javaHome + slash + "lannenor" + slash + "properties" + slash;
		boolean isDirectory = (new File(configDirectory)).isDirectory();
		if(! isDirectory) {
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					configDirectory + "is a directory : " + isDirectory,
					1341);
			return null;	
		}
		return configDirectory;
	}

	/**
	 * function to escape double quotes, backslashes, '<', line separators and newlines
	 * with escaped versions, for a javascript string inside a script block
	 * assumes newline is UNIX-style (\n)
	 * @param strXMLData	the string to escape
	 */
	private String escapeForJs (String strXMLData){
		StringBuffer retStr = new StringBuffer(strXMLData.length());
		final String strCrLf = "\n";
		for(int i = 0; i < strXMLData.length(); i++) {
			char c = strXMLData.charAt(i);
			switch(c) {
			case '"':
				retStr.append("\\\"");
				break;
			case '\\':
				retStr.append("\\\\");
				break;
			case '<':
				retStr.append("\\u003C");
				break;
			case '\u2028':
				retStr.append("\\u2028");
				break;
			case '\u2029':
				retStr.append("\\u2029");
				break;
			case '\n':
				retStr.append("\\r\\n\\" + strCrLf);
				break;
			default:
				retStr.append(c);
			}
		}
		return retStr.toString();
	}

	/**
	 * escapes a plain text value for use inside an HTML attribute
	 * @param value	the string to escape
	 */
	private static String escapeHtmlAttr(String value) {
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/*
	 * Disables functionality if the package is not licensed.  Loads license data from disk
	 * when invoked for the first time for a package code.
	 */
	private static boolean checkLicense (String code) {
		// Check immediately if licensing information was valid initially loaded.
		if (licensed == false || code==null || code.length() == 0)
			return false;
		String strResult = (String)licenseCache.get(code);
		boolean result;
		if (strResult == null || strResult.length() == 0) {
			try {
				InputStream is = new FileInputStream (configPath);
				Properties p = new Properties ();
				p.load(is);
				is.close();
		        // Get the serverauthkey from the servercfg properties info.
		        
	            String strCurrentPakName = code;
	            Logger.log(
	            		"lannenor.application.dbseal.server",
	            		"DBVerify.pj", 
	            		"info", 
	            		"packade code " + "tellus.server.authentication.Key."+strCurrentPakName,
	            		1397);
	            String strServerAuthKey = p.getProperty("tellus.server.authentication.Key."+strCurrentPakName);
	            Logger.log(
	            		"lannenor.application.dbseal.server",
	            		"DBVerify.pj", 
	            		"info", 
	            		"strServerAuthKey " + (strServerAuthKey == null ? "not set" : "set"),
	            		1399);
	            String strControlNumber = p.getProperty("tellus.server.authentication.ControlNumber."+strCurrentPakName);
				String strPkgNumber = p.getProperty("tellus.server.authentication.PkgNumber."+strCurrentPakName);
				result = AuthKey.authenticateAndUpdateFile(configPath, strServerAuthKey, strControlNumber, strPkgNumber, code);
			} catch(Exception e) {
				Logger.log(
						"lannenor.application.dbseal.server",
						"DBVerify.pj", 
						"error", 
						"checkLicense caught exception " + e.toString(),
						1406);
				result = false;
			}
			licenseCache.put(code, (new Integer(result==true?1:0)).toString());
		} else {
			result = new Integer(strResult).intValue() == 1;
		}		
		if(!result)
			Logger.log(
					"lannenor.application.dbseal.server",
					"DBVerify.pj", 
					"error", 
					"This license could not be validated",
					1418);
		return result;
	}
}
