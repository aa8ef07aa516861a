/*
 * Signs, encrypts, decrypts or encrypts-then-signs a list of files named by the hosting page, and
 * reports the outcome back through JavaScript. start() first checks that the client files are
 * installed. It then loads the base64 policy into fields that the init* methods read, and builds
 * only the engines the operation code needs. Next it loops over the comma-separated DataFiles,
 * downloading any http entries, and may upload the first output. The shared status string is
 * overwritten by almost every step and read by appendError and getStatusString, while result holds
 * the blob that the submit methods hand to the page.
 */
package unnamed;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import netscape.javascript.JSObject;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.encryption.MultiSigner;
import lannenor.application.securewebforms.common.Base64;
import lannenor.clconfig.clpolicy.PolNotSetException;
import lannenor.clconfig.clpolicy.PolicySetWriter;
import lannenor.licensing.LicenseChecker;
import lannenor.security.core.CertChainValidator;
import lannenor.security.core.CrlStatus;
import lannenor.security.core.IssuerCertNotFoundException;
import lannenor.security.core.Pkcs7Decryptor;
import lannenor.security.core.Encryptor;
import lannenor.security.core.SignatureVerifier2;
import lannenor.security.core.SystemDotGetPropertyException;
import lannenor.security.core.ValPropFileLoadFailedException;
import lannenor.security.core.ValPropFileNotFoundException;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.csp.CertificateSelectionDialog;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.util.transport.HttpTransport;

/**
 * <b>Description</b>:  The applet that signs, encrypts or decrypts the
 * files given by the page.
 * <p>
 */

public class SignNEncrApplet extends Applet
{
	/** 
	 * <code>ClassName</code> of this applet, read through a nested probe class
	 */
	 static ClassNameProbe probe = new ClassNameProbe();
     /**
      * probe is a ClassNameProbe, whose declaring class is this applet, so the value here is
      * "unnamed.SignNEncrApplet".
      */
     public static String appletClassName = probe.getClass().getDeclaringClass().getName();
   /**
    * The Signer variable is a MultiSigner object
    */
	private MultiSigner signer = null;
   /**
    * The Pkcs7Decryptor object
    */
	private Pkcs7Decryptor decryptor = null;
   /**
    * The Pkcs7Encryptor object
    */
	private Encryptor encryptor = null;
   /**
    * The Base64 object
    */
	private Base64 codec = null;
   /**
    * The signature algorithm used to check the signer certificate
    */
	private String signatureAlgorithm = "SHA1withRSA";
   /**
    * The status String
    *
    */
	private String status;
   /**
    * The per-file error log
    *
    */
	private String errorLog = "";
   /**
    * flag to control the creation of the  output file 
    *
    */
	private boolean separateOutput = false; // Separate .P7M file
   /**
    * The operation type
    */
	private int opType = 0;
   /**
    * Target path for downloaded files
    */
	private String downloadPath = "";
   /**
    * Operation codes parsed from the ZElockOpType parameter; code 3 encrypts each file into a
    * temporary file and then signs that file.
    */
   static private final int OP_SIGN = 0;
   static private final int OP_ENCRYPT = 1;
   static private final int OP_DECRYPT = 2;
   static private final int OP_ENCRYPT_SIGN = 3;
  
/**
 * The sign key type is 83
 */ 
	static private final String signKeyType = "83";
   /**
    * The encrypt key type is 88
    */
    static private final String encryptKeyType = "88";
   /**
    * The decrypt key type is 89
    */
    static private final String decryptKeyType = "89";
   /**
    * Counter, always zero
    */
	private static int count = 0;
   /**
    * formatted string
    */
	private static final String POLICY_ERROR =
		"Policy cannot be enforced."
			+ "Error in policy parsing.";
   /**
    * formatted string
    */
	private static final String DECRYPT_FAILED =
		"Decryption failed ";
   /**
    * formatted string
    */
	private static final String ENCRYPT_FAILED =
		"Encryption failed ";
   /**
    * formatted string
    */
	private static final String FAILURE_REASON_PREFIX =
		"due to following reason: ";
   /**
    * formatted string
    */
	private static final String VALIDATION_FAILED =
		"Validation of signer certificate failed";
   /**
    * formatted string
    */
	private static final String DOWNLOAD_FAILED =
		"Downloading of file failed ";
   /**
    * formatted string
    */
	private static final String UPLOAD_FAILED =
		"Uploading of file failed ";
   /**
    * formatted string
    */
	private static final String KEY_REGISTRATION_FAILED =
		"Client key registration failed as ";

   /**
    * The temporary file prefix
    */
	private static final String TEMP_FILE_PREFIX = "Tellus";

	/**
	 * True only when the ZElockinMemoryMode parameter, trimmed, equals "1". In this mode sign()
	 * skips the input file size check and the output file name is cleared to "".
	 */
	private boolean inMemoryMode = false;

   /**
    * The result blob
    */
	private String result;
   /**
    * The signing algorithm from the policy
    */
	private String signingPolicy      = null;
   /**
    * The provider name from the signing policy
    */
	private String policyReason       = null;
   /**
    * Whether the signer certificate is validated
    */
	private boolean validateSigner = false;
   /**
    * Whether revocation of the signer certificate is checked
    */
	private boolean checkRevocation = false;
   /**
    * Whether a failed revocation check is accepted
    */
	private boolean revocationFallback = false;
   /**
    * Entries of the signing policy
    */
	private String[] policyEntries = null;
   /**
    * The timestamp request options
    */
	private TSParameters timestampOptions = null;
   /**
    * The encryption key size
    */
	private int encryptionKeySize     = 0;
   /**
    * The recepient certificate
    */
	private String recipientCert      = null;
   /**
    * The policy label
    */
	private String policyLabel        = null;
   /**
    * The Policy hash
    */
	private String policyHash         = null;
   /**
    * Mode passed to the certificate selection dialog
    */
	private int hashAlgorithmMode     = 0;
   /**
    * Set when the client components must be installed
    */
    private boolean installPending;
   /**
    * The watermark object
    */
	static Class watermarkClass=null;
    /**
     * Filled by the static block below; if checkwm() throws, both watermark fields stay null, and
     * if only newInstance() throws, watermarkClass is set while watermark stays null.
     */
    public static IWaterMark watermark= null ;

	static{
		try{
			watermarkClass=(new WMDummy()).checkwm();
			watermark=(IWaterMark)watermarkClass.newInstance();
		}catch(Exception e){
			// The replacement exception is only assigned to the catch variable and is not thrown,
			// so class loading continues whatever happened above.
			e = new InvalidWaterMarkException("Invalid watermark for the class.");
		}


	}

	public SignNEncrApplet()
	{
	}



/**
 * @doc methods
 * <p>
 * <b>init</b>
 * <b>Description</b>: Initilaizes the code
 * <b>Parameters</b>:
 *     none
 * <b>Returns</b>:
 *     void
 *     
 * <b>Exceptions</b>:
 *     none
 */
	
	public void init()
	{
		IWaterMark mark = watermark;
		// The watermark exception is created but never thrown
		Exception e = new InvalidWaterMarkException("Invalid watermark for the class.");
		// Every success test in this class compares status case-insensitively with the word
		// "success", so any other text left here by a later step counts as a failure.
		status = new String("success");
		result = null;

		// loadPolicy() decodes the policy parameter with this codec during start(), so init() must
		// have run first.
		codec = new Base64();
	}

	/**
	 * Builds the text passed to the page's submit functions. A non-empty per-file errorLog wins
	 * outright. Otherwise a failure prefix is added for encryption and decryption only, for
	 * example opType 1 with status "bad key" gives "Encryption failed due to following reason: bad
	 * key". Sign failures get no prefix. Backslashes (char 92) become '~' (char 126) in both
	 * paths.
	 */
	public String getStatusString()
	{
		if(errorLog != null && errorLog.length() > 0)
			return errorLog.replace((char)92, (char)126);
			
		String retStatus = "";
		// When status is "success", retStatus stays "" and the result is just "success".
		if(status.compareToIgnoreCase("success") != 0)
		{
			if(opType == OP_ENCRYPT)
				retStatus = ENCRYPT_FAILED.concat(FAILURE_REASON_PREFIX);
			else if(opType == OP_DECRYPT)
				retStatus = DECRYPT_FAILED.concat(FAILURE_REASON_PREFIX);
		}

		retStatus = retStatus.concat(status.replace((char)92, (char)126));
		return retStatus;
	}

	public void start()
	{
		IWaterMark mark = watermark;
		// The watermark exception is created but never thrown
		Exception e = new InvalidWaterMarkException("Invalid watermark for the class.");
 		
// Validate the product key
  		AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
// Get the browser type
		String browserType = new String(getParameter("BrowserType"));

		// isClientInstalled() sets installPending only when a required file is missing. If the
		// check itself threw, the flag is not set and an empty result is submitted instead of
		// asking for installation.
		if(!isClientInstalled())
		{
			if(installPending == false)
				submitEmptyResult(browserType);
			else
			{
				// The flag is cleared before the install call so that a later start() starts from
				// a fresh check.
				installPending = false;
				try
				{
					String javaSc = new String("javascript:");
					// status goes through escapeJsString so quotes or other symbols in the message
					// cannot end the JavaScript string literal inside the URL.
					javaSc = javaSc.concat(new StringBuffer().append("InstallProduct(\"").append(escapeJsString(status)).append("\",").toString());
					javaSc = javaSc.concat("false");
					javaSc = javaSc.concat(");");
					URL url = new URL(javaSc);
					getAppletContext().showDocument(url);
				}
				catch(MalformedURLException exc)
				{
					System.out.println(new StringBuffer().append("MalformedURLException Occured:").append(exc.toString()).toString());
				}
			}
			return;
		}
		
		// Both license values are required; they reach each init* method as its surname and regkey
		// arguments.
		String clPage = getParameter("ZElockClPage");
		String rCode = getParameter("ZElockRCode");
		if(clPage == null || rCode == null)
		{
			status = new String("Client license cannot be validated.");
			submitEmptyResult(browserType);
			return;
		}

		// The policy parameter must be present because length() is called on it. An empty value
		// skips loading, so signingPolicy, timestampOptions and the other policy fields keep their
		// defaults.
		String clPolicy = getParameter("ZElockClPolicy");
		// Pull out the policies based on the license
		if(clPolicy.length() > 0)
		{
			if(!loadPolicy(clPolicy))
			{
				submitEmptyResult(browserType);
				return;
			}
		}

		// Integer(String) throws NumberFormatException for a missing or non-numeric ZElockOpType,
		// and nothing in start() catches it.
		opType = new Integer(getParameter("ZElockOpType")).intValue();
		boolean bInited = true;
		
	
		// For code 3 the encryptor is built first and the signer only if that succeeded; for code
		// 0 bInited is still true, so only the signer is built.
		if( opType == OP_ENCRYPT || opType == OP_ENCRYPT_SIGN )
			bInited = initEncryptor(clPage, rCode);
		if(opType == OP_SIGN || opType == OP_ENCRYPT_SIGN )
		{
			if(bInited)
				bInited = initSigner(clPage, rCode);
		}
		else if(opType == OP_DECRYPT)
		{
			if(bInited)
				bInited = initDecryptor(clPage, rCode);
		}
	
		if(!bInited)
		{
			submitEmptyResult(browserType);
			return;
		}

	
		// Process each data file and submit the result
		// with the javascript method
		String outFile = getParameter("ZElockOutputFile");
		// ZElockOutputFile and ZElockLastSig must both be present because they are trimmed without
		// a null check. lastSig is what sign() receives as its location argument.
		outFile = outFile.trim();

		String lastSig = getParameter("ZElockLastSig");
		lastSig = lastSig.trim();

		
		String inMemMode = getParameter("ZElockinMemoryMode");
        	if(inMemMode != null) inMemMode = inMemMode.trim();
        	if(inMemMode != null && inMemMode.equals("1"))	
			inMemoryMode = true;
        	
		
		
		// A value of 1 uploads the first processed output and then leaves the loop. Any other
		// value appends each file's status to errorLog instead.
		int bUpload = new Integer(getParameter("ZElockbUpload")).intValue();
		String strOutput;
		String submitUrl = getParameter("ZElockSubmitUrl");
		strOutput = new String("");
		String inputName = getParameter("DataFiles");
		boolean firstTime = true;
		
		String inFile;
		
		String retVal = null;
		
		boolean downloaded = false;
		
		String urlName = "";
		
		// Splits DataFiles on commas, one entry per pass. For example "a.doc, b.doc" yields
		// "a.doc" first and leaves " b.doc", which the next pass trims. When inputName is empty
		// after the split, the current file is the last one.
		if(inputName != null)
		{
			while(inputName.length() > 0)
			{
				int commaPos = inputName.indexOf(',',0);
				if(commaPos != -1)
				{
				      inFile = inputName.substring(0,commaPos).trim();

						
						if(commaPos + 1 <= inputName.length())
							inputName = inputName.substring(commaPos + 1);
						else
							inputName = "";
				}
				else
				{
				      inFile = inputName.trim(); inputName = "";
				}
					
				if(inFile.length() < 0)
					break;
					
				inFile.trim();	
				// Entries beginning with "http" are fetched to a local file first. On failure the
				// URL and the download status are logged in errorLog and the loop moves on to the
				// next entry.
				if(inFile.startsWith("http"))
				{
					urlName = inFile;
					inFile = downloadFile(inFile);
					if(inFile == null)
					{
						appendError(urlName); 
						continue;
					}
					downloaded = true;
				}
				// Output naming: a single file keeps ZElockOutputFile, falling back to inFile +
				// ".p7m" only for separate output with no name given. With several files each
				// output is named after its input, e.g. "a.doc" gives "a.doc.p7m".
				if(opType == OP_SIGN)
				{
					if(inMemoryMode == false)
					{
							if (firstTime == true && inputName.length() == 0)
							{
								if(separateOutput)
								{
										if(outFile == null || (outFile != null && outFile.length() <= 0))
										outFile = inFile.concat(".p7m");
								}
							}
							else
								outFile = inFile.concat(".p7m");

							Logger.log("","SignNEncrApplet.pj","INF","outfile name "+outFile,332);
					}
					else
							outFile = "";
	
					firstTime = false;
					retVal = sign(inFile, outFile, lastSig);
					
					// The URL rather than the temporary local path is logged for downloaded files,
					// so the page sees the name it supplied.
					if(bUpload != 1)
						appendError(downloaded ? urlName : inFile);
				}
				else if(opType == OP_ENCRYPT)
				{
					// A single file keeps ZElockOutputFile, which may be empty and so ask for a
					// base64 blob. Several files each get inFile + ".p7e".
					if (firstTime == false || inputName.length() != 0)
						outFile = inFile.concat(".p7e");
					firstTime = false;
					retVal = encryptFile(inFile, outFile);
					
					if(bUpload != 1)
						appendError(downloaded ? urlName : inFile);
				}
				else if(opType == OP_DECRYPT)
				{
					// With several files, the output name is the input cut at the first ".p7e",
					// e.g. "x.doc.p7e" gives "x.doc". A name without ".p7e" gives "", so
					// decryptFile returns a blob. Decryption results are not added to errorLog
					// here.
					if ((firstTime == false) || (inputName.length() != 0))
					{
						int posDecr = inFile.indexOf(".p7e");
						if(posDecr != -1)
							outFile = inFile.substring(0, posDecr);
						else
							outFile = "";
					}
					firstTime = false;
					retVal = decryptFile(inFile, outFile);
				}
				else if(opType == OP_ENCRYPT_SIGN)
				{
					// The encrypted copy is written to a temporary file that the finally block
					// deletes, whether or not signing ran.
					File f = null;
					try
					{
						f = File.createTempFile(TEMP_FILE_PREFIX,null);
						String strFileName = f.getAbsolutePath();
						Logger.log("","SignNEncrApplet.pj","INF","encr out file "+strFileName,377);
						
						retVal = encryptFile(inFile, strFileName);
						
						Logger.log("","SignNEncrApplet.pj","INF","encr result "+status,379);
						
						// encryptFile writes status only on failure, so this test sees the text
						// left by whatever step last wrote status.
						if(status.compareToIgnoreCase("success") == 0)
						{
							retVal = sign(strFileName, outFile, lastSig);
							Logger.log("","SignNEncrApplet.pj","INF","sign result "+status+"out file"+outFile,384);
						}
					}
					catch(Exception ex)
					{
						status = new String(ex.getMessage());
					}
					finally
					{
						if(f != null)
							f.delete();
					}
					
					if(bUpload != 1) 
						appendError(downloaded ? urlName : inFile);
				}
				
				// If the upload option is selected then upload the file.
				if(bUpload == 1 && submitUrl != null && submitUrl.length() > 0)
				{

					// The output file, not retVal, is what is sent; the server's text reply
					// becomes the result returned to the page.
					retVal = uploadFile(submitUrl, retVal, outFile);
					
					Logger.log("","SignNEncrApplet.pj","INF","resultBlob "+retVal,404);
                    appendError(downloaded ? urlName : inFile);
					// Local output and any downloaded input are removed after upload. The break
					// means only the first listed file is processed when uploading.
					File f = new File(outFile);
					f.delete();					
					if(downloaded == true)
						new File(inFile).delete();
					break;
				}

				// The downloaded copy is deleted after processing, and the flag is reset so a
				// following local entry is not deleted.
				if(downloaded == true)
				{
					File f = new File(inFile);
					f.delete();
						
					downloaded = false;
				}
			}
		}
		
		// Hand the result back to the page
		if(browserType.indexOf("IE") != -1)
			submitResultIE(retVal); 
		else if(browserType.indexOf("NS6") != -1) 
			submitResultNS6(retVal); 
		else
			submitResultDefault(retVal);
	}

	/**
	 * All three getters return the same field, which only the submit methods set, so it holds the
	 * last blob handed to the page.
	 */
	public String getSignature() { return result; }
	

	public String getEncryptedBlob() { return result; }
	public String getDecryptedBlob() { return result; }

	/**
	 * Stores the result with newlines turned into '~' and passes it to the parent frame's fun1. It
	 * then opens a javascript: URL calling submitformNS with the status text and the form name.
	 * Any exception, including a missing OS, nDocType or FormName parameter, sets status and
	 * returns false.
	 */
	private boolean submitResultDefault(String retVal)
	{
		try
		{
			if(retVal != null)
				result = escapeNewlines(retVal);
			else
				result = "";

			JSObject window = JSObject.getWindow(this);
		
			String args[] = new String[1];
			args[0] = result;
			
			((JSObject)(window.getMember("parent"))).call("fun1", args);
			
			String javaSc;
			String OS = new String(getParameter("OS"));
			// An OS value containing "win" calls submitformNS directly. Otherwise nDocType 0
			// addresses gWin and any other number top.gWin.
			if (OS.indexOf("win") != -1)
			{
				javaSc = new String("JavaScript:submitformNS(\"");
			}
			else
			{
				int nDocType;

				nDocType = new Integer(getParameter("nDocType")).intValue();
				if(nDocType == 0)
					javaSc = new String("JavaScript:gWin.submitformNS(\"");
				else
				 	javaSc = new String("JavaScript:top.gWin.submitformNS(\"");
			}
			javaSc = javaSc.concat(escapeJsString(getStatusString()));
			javaSc = javaSc.concat("\",\"");
			javaSc = javaSc.concat(escapeJsString(new String(getParameter("FormName"))));
			javaSc = javaSc.concat("\")");
			
			URL url = new URL(javaSc);
			getAppletContext().showDocument(url);
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),499);
			status = new String("Can not call function to submit the form.");
			return false;
		}
		return true;
	}


	/**
	 * Writes the raw result, without newline replacement, into the Value member of the form's
	 * ZElockSignature field. It then calls submitformIE with the form name and status. fieldName
	 * is built only for the log line.
	 */
	private boolean submitResultIE(String retVal)
	{
		try
		{
			JSObject form = null;
			String formName = new String(getParameter("FormName"));
			JSObject window = JSObject.getWindow(this);
			String fieldName = "document.";
			fieldName = fieldName.concat(formName);
			fieldName = fieldName.concat(".ZElockSignature");
			Logger.log("","SignNEncrApplet.pj","INF","field name "+fieldName,520);
			JSObject document = (JSObject)window.getMember("document");
			JSObject formObj = (JSObject)document.getMember(formName);
			form = (JSObject)formObj.getMember("ZElockSignature");
			
			if(retVal != null)
				result = retVal;
			else
				result = "";
				
			form.setMember("Value", result);

			String javaSc;
			int nDocType;
			nDocType = new Integer(getParameter("nDocType")).intValue();
			if(nDocType == 0)
				javaSc = new String("JavaScript:submitformIE(");
			else
			 	javaSc = new String("JavaScript:top.gWin.submitformIE(");
			javaSc = javaSc.concat("\"");
			javaSc = javaSc.concat(escapeJsString(formName));
			javaSc = javaSc.concat("\",\"");
			javaSc = javaSc.concat(escapeJsString(getStatusString()));
			javaSc = javaSc.concat("\")");

			URL url = new URL(javaSc);
			getAppletContext().showDocument(url);
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),551);
			status = new String("Can not call function to submit the form.");
			return false;
		}
		return true;
	}


	/**
	 * Prefixes the call with the current frame's name when the window has one. The result itself
	 * is not put in the URL: only the form name is passed, and the blob stays in result for the
	 * public getters.
	 */
	private boolean submitResultNS6(String retVal)
	{
		try
		{
			JSObject form = null;
			JSObject window = JSObject.getWindow(this);
			String frameName = (String)window.eval("name");
		
			String javaSc = null;
			int nDocType;
			nDocType = new Integer(getParameter("nDocType")).intValue();
			if(nDocType == 0)
			{
				javaSc = new String("JavaScript:");
				if(frameName != null && frameName.length() > 0)
					javaSc = javaSc.concat("window[\"" + escapeJsString(frameName) + "\"].");
				javaSc = javaSc.concat("submitformNS6(");
			}
			else
			 	javaSc = new String("JavaScript:top.gWin.submitformNS6(");
				
			if(retVal != null)
				result = escapeNewlines(retVal);
			else
				result = "";
			javaSc = javaSc.concat("\"");
			javaSc = javaSc.concat(escapeJsString(new String(getParameter("FormName"))));
			javaSc = javaSc.concat("\")");
			
			URL url = new URL(javaSc);
	
			getAppletContext().showDocument(url);
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),603);
			status = new String("Can not call function to submit the form.");
			return false;
		}
		return true;
	}
	
   private static String escapeJsString(String input)
   {
   	   if(input == null)
   	   		return "";
   	   StringBuffer out = new StringBuffer(input.length());
   	   for(int i = 0; i < input.length(); i++)
   	   {
   	   		char c = input.charAt(i);
   	   		if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
   	   			out.append(c);
   	   		else
   	   		{
   	   			String hex = Integer.toHexString(c);
   	   			out.append("\\u");
   	   			for(int n = hex.length(); n < 4; n++)
   	   				out.append('0');
   	   			out.append(hex);
   	   		}
   	   }
   	   return out.toString();
   }

   /**
    * Only line feeds (0x0A) become '~'; carriage returns are kept unchanged.
    */
   private String escapeNewlines(String input)
   {
   	   if(input != null)
   	   		return input.replace((char)0x0A, (char)126); // newline -> ~
   	   else
   	   		return new String("");
   }
   
   /**
    * Needs two files: a provider properties file under user.home, and then, only if that exists,
    * the named jar in the JRE's lib/ext folder. A missing file sets installPending and the install
    * message. An exception sets status to its message and returns false without setting
    * installPending.
    */
   private boolean isClientInstalled()
   {
   	   boolean bSuccess; 
	   String file1 = "bcprov-jdk14-137.jar";
      
   	   try{
		   	bSuccess = false;
		   	
			String user_home = System.getProperty ("user.home");
			if (user_home == null)
			{
				System.out.println("Error-user.home is not present");
				return false;
			}
			else
			{
				String sep = System.getProperty ("file.separator");
				String propsfile = user_home.concat(sep).concat("lannenor").concat(sep).concat("properties").concat(sep).concat("tellus.provider");
	
				File file = new File(propsfile);
				bSuccess = file.exists();
				
				if(bSuccess == true)
				{
					propsfile = String.valueOf(System.getProperty("java.home"));
					propsfile = propsfile.concat(sep);
					propsfile = propsfile.concat("lib");
					propsfile = propsfile.concat(sep);
					propsfile = propsfile.concat("ext");
					propsfile = propsfile.concat(sep);
					propsfile = propsfile.concat(file1);
					
					file = new File(propsfile);
					bSuccess = file.exists();
				}
			}

		     if(bSuccess)
				return true;
		     else
			{
			installPending = true;
			status = new String("Necessary client components are absent. Please install the client components before proceeding.");
			return false;
			}

	   }
	   catch (Exception ex)
	   {
	      status = ex.getMessage();
	      Logger.log("","SignNEncrApplet.pj","ERR","exception checkproductinstalled :"+ex.toString(),678);
	   }
	   return false;
   }

   
/**
 * @doc methods
 * <p>
 * <b>initSigner</b>
 * <b>Description</b>: Initilaizes the signer
 * <b>Parameters</b>:
 *     surname, regkey - the client license registration data
 * <b>Returns</b>:
 *     boolean
 */
	
   private boolean initSigner(String surname, String regkey)
  {
   	// Returns at once if a signer was already built. The first two characters of regkey are read
   	// as hex to pick the key index, e.g. "0F3C" gives "0F" and index 15. If activation fails, or
   	// regkey is shorter than two characters, registration is tried instead and index may stay 0.
   	int index = 0;
	    
	if(signer != null)
		return true;

	LicenseChecker lc = new LicenseChecker();
	String strKeyId;
		
	try
	{
		strKeyId = regkey.substring(0,2);
		index = (int)Long.parseLong(strKeyId, 16);
		lc.activateLicense(signKeyType, strKeyId, true);
	}
	catch (Exception ex)
	{
		// After a successful registration, status keeps the activation error text until a later
		// step overwrites it.
		status = ex.getMessage();
		try
		{
			lc.register(surname, regkey);
		}
		catch (Exception e)
		{
			status = new StringBuffer().append(KEY_REGISTRATION_FAILED).append(e.getMessage()).toString();
			return false;
		}
	}

	try
	{
		// SigType 1 writes the signature to a separate output file; a missing or non-numeric value
		// lands in the catch below as a signing failure.
		int SigType = new Integer(getParameter("SigType")).intValue();
		if(SigType == 1)
			separateOutput = true;
		else
			separateOutput = false;
			
		Logger.log("","SignNEncrApplet.pj","INF","SigType : "+separateOutput,723);
	
		signer = new MultiSigner(index);
			
		// Set even when no policy was loaded, in which case signingPolicy is still null.
		signer.setAlgorithm(signingPolicy);
			
		if(policyReason != null && policyReason.length() != 0)
				signer.setProviderName(policyReason);

		signer.setEmbedContent(false);
		
		signer.initSigner();

		// The timestamp options are applied after initSigner(), and only when the policy named a
		// TCP host or HTTP URL.
		if(timestampOptions != null)
			signer.setTimestamp(timestampOptions);

		// Certificate checks run only when the policy asked for them; checkRevocation and
		// revocationFallback come from the same policy.
		if(validateSigner && !isSignerCertValid(signer.getCertificate(), checkRevocation, revocationFallback))
		{
			status = VALIDATION_FAILED;
			return false;
		}
	
		// Blank reason or location values are skipped, so the signer keeps its own defaults for
		// them.
		String reason = getParameter("ZElockReason");
		if(reason != null)
				reason = reason.trim();
		String location = getParameter("ZElockLocation");
        if(location != null)
				location = location.trim();
		
		
        if(reason != null && reason.length() > 0)
				signer.setReason(reason);
		if(location != null && location.length() > 0)
				signer.setPolicy(location);

	
		return true;
	}
	catch(Exception e)
	{
		Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),766);
		status = new String("Can not perform signing.");
		// The signer is cleared so that a later start() rebuilds it instead of reusing a
		// half-initialised one.
		signer = null;
		return false;
	}
  }


  private boolean initEncryptor(String surName, String regkey)
  {
	int index = 0;
	if(encryptor != null)
		return true;
		
	// Unlike initSigner, the whole regkey is parsed here, outside any try. A key that is not valid
	// hex throws NumberFormatException out to start().
	index = (int)Long.parseLong(regkey, 16);

	LicenseChecker lc = new LicenseChecker();
	try 
	{
		lc.activateLicense(encryptKeyType, regkey.substring(0,2), true);
	}
	catch (Exception ex)
	{
		status = ex.getMessage();
		try
		{
			lc.register(surName, regkey);
		}
		catch (Exception e)
		{
			status = new StringBuffer().append(KEY_REGISTRATION_FAILED).append(e.getMessage()).toString();
			return false;
		}
	}
		
	try
	{
		encryptor = new Encryptor(false);
		// A key length of 0 means the policy set none, and the Encryptor keeps its default.
		if(encryptionKeySize > 0)
			encryptor.setKeyLength(encryptionKeySize);
		return true;
	}
	catch (Exception e)
	{
		Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),821);
		status = new String("Can not perform encryption.");
		encryptor = null;
		return false;
	}
  }



  private boolean initDecryptor(String surname, String regkey)
  {
	int index = 0;
	if(decryptor != null)
		return true;

	// As in initEncryptor, a non-hex regkey throws here before the license check.
	index = (int)Long.parseLong(regkey, 16);

	LicenseChecker lc = new LicenseChecker();
	try 
	{
		lc.activateLicense(decryptKeyType, regkey.substring(0,2), true);
	}
	catch (Exception ex)
	{
		status = ex.getMessage();
		try
		{
			lc.register(surname, regkey);
		}
		catch (Exception e)
		{
			status = new StringBuffer().append(KEY_REGISTRATION_FAILED).append(e.getMessage()).toString();
			return false;
		}
	}
		
	try
	{
		decryptor = new Pkcs7Decryptor();
		return true;
	}
	catch (Exception e)
	{
		Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),863);
		status = new String("Can not perform decryption.");
		decryptor = null;
		return false;
	}
  }

   /**
    * Decodes the policy once and loads four sections from the same bytes: signing, timestamp,
    * encryption and credentials. PolNotSetException means a section is absent; it is logged and
    * the section's fields keep their values. Any other exception sets POLICY_ERROR and returns
    * false, skipping the later sections.
    */
   private boolean loadPolicy(String retCl)
   {
   	   PolicySetWriter iter = new PolicySetWriter();
   	   
   	   byte[] polBytes = codec.decode(retCl);
   	   Logger.log("","SignNEncrApplet.pj", "INF","pol length "+polBytes.length,878);
   	   
   	   try
   	   {
   	   	 Pkcs7Utils algoMapper = new Pkcs7Utils();
		 iter.signPolicyCodec.load(null, polBytes);
   	   	 String SignAlg = iter.signPolicyCodec.getHashAlgorithm();
   	   	 
   	   	 // The policy stores a hash identifier; Pkcs7Utils turns it into the algorithm name passed
   	   	 // to MultiSigner.setAlgorithm.
   	   	 if(SignAlg != null)
   	   		signingPolicy = algoMapper.getAlgorithmName(SignAlg);
   	   	else
   	   		signingPolicy = null;
   	   	
		policyReason =  iter.signPolicyCodec.getProviderName();
		validateSigner = iter.signPolicyCodec.isValidationBeforeSigning();
		checkRevocation = iter.signPolicyCodec.isDoRevocationChecking();
		revocationFallback = iter.signPolicyCodec.isIgnoreValidationResult();
		policyEntries = iter.signPolicyCodec.getTrustedRoots();
   	   	
   	   }
   	   catch(PolNotSetException pnsEx)
   	   {
   	    	Logger.log("","SignNEncrApplet.pj","ERR",pnsEx.getMessage(),899);
   	   }
   	   catch(Exception e)
   	   {
   	   	   Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),903);
   	   	   status = POLICY_ERROR;
   	   	   return false; 
   	   }
   	   
   	   try
   	   {
   	   
   	   	iter.tsPolicyCodec.load(null, polBytes);
   	   	
   	   	String tsServer = iter.tsPolicyCodec.getTcpHost();
		String httpURL = iter.tsPolicyCodec.getHttpUrl();
		
		// Timestamp options are created only if at least one transport, TCP host or HTTP URL, is
		// configured.
		if(tsServer != null || httpURL != null)
		{
			timestampOptions = new TSParameters();
			timestampOptions.m_nProto = iter.tsPolicyCodec.getAccessType();
			timestampOptions.m_strServer = tsServer;
			timestampOptions.m_nPort = iter.tsPolicyCodec.getTcpPort();
			timestampOptions.m_strURL = httpURL;
			timestampOptions.m_strPolicyOIDs = iter.tsPolicyCodec.getPolicyOid();
		}
		
   	   }
   	   catch(PolNotSetException pnsEx)
   	   {
   	    	Logger.log("","SignNEncrApplet.pj","ERR",pnsEx.getMessage(),930);
   	   }
   	   catch(Exception e)
   	   {
   	   	   Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),934);
   	   	   status = POLICY_ERROR;
   	   	   return false; 
   	   }
   	   
   	   
   	   try
   	   {
   	   	   
   	   	   iter.encrPolicyCodec.load(null, polBytes);
   	   	   
   	   	    policyLabel      = iter.encrPolicyCodec.getProviderName();
   	   	    encryptionKeySize    = iter.encrPolicyCodec.getKeyLength();
   	   	   
   	   }
   	   catch(PolNotSetException pnsEx)
   	   {
   	    		Logger.log("","SignNEncrApplet.pj","ERR",pnsEx.getMessage(),950);
   	   }
   	   catch(Exception e)
   	   {
   	   	   Logger.log("","SignNEncrApplet.pj","ERR",e.toString(),954);
   	   	   status = POLICY_ERROR;
   	   	   return false; 
   	   }
   	   
   	   
   	   
	   try{		
		   iter.credPolicyCodec.load(null, polBytes);
   	   	   policyHash = iter.credPolicyCodec.getEMarkServerUrl();
   	   	   // An enforced credential policy gives mode 2, otherwise 1. A missing section gives 0 in
   	   	   // the catch below.
   	   	   int alg = (iter.credPolicyCodec.isEnforcePolicy() == true) ? 2 : 1;
   	   	   hashAlgorithmMode = alg;
   	   	   
   	   }
   	   catch(PolNotSetException pnsEx)
   	   {
   	    		Logger.log("","SignNEncrApplet.pj","ERR","PolNotSetException : "+pnsEx.getMessage(),968);
   	    		hashAlgorithmMode = 0;
   	   }
   	   catch(Exception e)
   	   {
   	   	   Logger.log("","SignNEncrApplet.pj","ERR","General : "+e.toString(),973);
   	   	   status = POLICY_ERROR;
   	   	   hashAlgorithmMode = 0;
   	   	   return false; 
   	   }
   	   
   	   
   	   // Runs only after all four sections loaded, so an absent credential section reaches the
   	   // dialog as mode 0 with a null server URL.
   	   CertificateSelectionDialog.setMode(hashAlgorithmMode);
   	   CertificateSelectionDialog.setServerUrl(policyHash);
   	   
   	   return true;
   }


   /**
    * Returns "" for invalid input or an exception, null when signing failed or the signature went
    * to a separate file on disk, and otherwise the signer's signature blob. status is always
    * replaced by the signer's own status once a signing call has returned.
    */
   public String sign(String fileName, String outFile, String location)
   {
		IWaterMark mark = watermark;
		// The watermark exception is created but never thrown
		Exception e = new InvalidWaterMarkException("Invalid watermark for the class.");
   		String tempBlob;

		if(fileName.length() <= 0)
		{
			status = new String("Invalid data for signing");
			return "";
		}

		// Separate output on disk needs a target name. In memory or without separate output, an
		// empty outFile is allowed.
		if(separateOutput && outFile.length() <= 0 && inMemoryMode == false)
		{
			status = new String("Invalid output file name");
			return "";
		}
	
		try
		{
		    if(inMemoryMode == false)
		    {
				File f = new File(fileName);			
			
				if(f.length() <= 0)
				{
					status = new String("Invalid data for signing");
					return "";
				}
		    }
			
	        Logger.log("","SignNEncrApplet.pj","INF","inMemoryMode : "+inMemoryMode,1022);
	 		signer.setInMemory(inMemoryMode);
 	   		boolean bSigRet = false;
       		
       		// Without separate output, the file is signed with the location text as its second
       		// argument. With separate output, signString writes from fileName to outFile.
       		if(separateOutput == false)
	        {
	        	  bSigRet = signer.signFile(fileName,location,null);
			} 
   	   		else
      	 		 bSigRet = signer.signString(fileName, outFile); 
        	status = signer.getStatus();
        	
        	if(!bSigRet || (separateOutput && inMemoryMode == false)) 
        	{	
        		tempBlob = null;
        	}
	   		else
            {
           	Logger.log("","SignNEncrApplet.pj","INF","Reading signature",1036);
           	tempBlob = signer.getSignature();
            }

			return tempBlob;
		}
		catch(Exception pe)
		{
			if(pe.getMessage() != null)
				status = new String(pe.getMessage());
			return "";
		}
	}

	/**
	 * Returns "" for an empty or missing input file. Otherwise it calls decryptor.setPassword with
	 * the input path and then wipe(). It then either calls loadFile with the output path and
	 * returns null, or base64-encodes getKeyData() into the returned blob. Exceptions leave null
	 * and set status to their message or DECRYPT_FAILED.
	 */
	private String decryptFile(String fileName, String outFile)
	{
    		String tempBlob = null;
    		byte[] fileKey = null;

		try
		{
			File f = new File(fileName);
			if(f.length() <= 0)
			{
				status = new String("Invalid data for decryption");
				return "";
			}
			decryptor.setPassword(fileName);	
			decryptor.wipe();
			if(outFile != null && outFile.length() > 0)
			{
				decryptor.loadFile(outFile);
			}
			else
			{	
				fileKey = decryptor.getKeyData();
				tempBlob = codec.encode(fileKey);
			}
		}
		catch(Exception e)
		{
			if(e.getMessage() != null)
				status = new String(e.getMessage());
			else
				status = DECRYPT_FAILED;
		}

		return tempBlob;
	}

	/**
	 * Returns "" for an empty or missing input. With an output name the encrypted data is written
	 * there and null is returned; without one it is returned base64 encoded. Failures set status
	 * and return null.
	 */
	private String encryptFile(String fileName, String outFile)
	{
		String tempBlob = null;
		byte[] encData = null;
		try
		{
			File f = new File(fileName);
			if(f.length() <= 0)
			{
				status = new String("Invalid data for encryption");
				return "";
			}
				 
			encryptor.setInputFile(fileName);
			encryptor.encrypt();	
			if(outFile != null && outFile.length() > 0)
			{
				encryptor.writeEncryptedDataInFile(outFile);
			}
			else
			{	
				encData = encryptor.getEncryptedData();
				tempBlob = codec.encode(encData);
			}
		}
		catch(Exception e)
		{
			if(e.getMessage() != null)
				status = new String(e.getMessage());
			else
				status = ENCRYPT_FAILED;
		}

		return tempBlob;
	}



	/**
	 * Used on every early exit from start() so the page's submit function still runs, with an
	 * empty result and the current status.
	 */
	private void submitEmptyResult(String browserType)
	{
		String retVal = new String("");
		if(browserType.indexOf("IE") != -1)
			submitResultIE(retVal);
		else if(browserType.indexOf("NS6") != -1)
			submitResultNS6(retVal);
		else
			submitResultDefault(retVal);
	}

	/**
	 * Builds entries of the form "name:=status" joined by "||", e.g.
	 * "a.doc:=success||b.doc:=Invalid data for signing". String.valueOf turns a null status into
	 * "null".
	 */
	private void appendError(String fileName)
	{
		if(errorLog != null && errorLog.length() > 0)
			errorLog = errorLog.concat("||");
	
		errorLog = errorLog.concat(fileName);
		errorLog = errorLog.concat(":=");
		errorLog = errorLog.concat(String.valueOf(status));
	}

	/** 
	 * Checks the signer certificate's validity, trust and, if asked, revocation
	 */
   private boolean isSignerCertValid(Certificate signerCert, boolean checkRevocation, boolean revocationFallback)
	{				   
		if(signerCert == null ) 	
			return false;

		try
		{
			SignatureVerifier2 sVerifier = null;
			sVerifier = new SignatureVerifier2(signatureAlgorithm);		
			if(sVerifier == null ) 	return false;
						
			try
			{
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate x509 = (java.security.cert.X509Certificate)cf.generateCertificate(new ByteArrayInputStream(signerCert.getEncoded()));
				x509.checkValidity();
			}
			catch (CertificateExpiredException ce) 
			{
				Logger.log("","SignNEncrApplet.pj","ERR","signer cert expired",1198);
				return false;
			}
			
			// The trust check asks the signer about its own key, not signerCert, so it relies on
			// signer being the instance that produced that certificate.
			if(signer.isKeyValid() == false)
			{
				Logger.log("","SignNEncrApplet.pj","ERR","signer cert not trusted",1208);
				return false;
			}
			
			if(checkRevocation == false)	
				return true;
				
			int nCertStatus = 0;
			
			try
			{
				Certificate[] certChain = signer.getCertificateChain();
				// A self-signed certificate is treated as not revoked without consulting CRLs;
				// only chain-issued certificates go through checkRevocation.
				if(sVerifier.checkSelfSigned(signerCert) != false)
				{
					CrlStatus crlStatus = new CrlStatus();
					nCertStatus = 0;
				}
				else
					nCertStatus = checkRevocation(certChain);
			}
			catch(Exception e)
			{	
				nCertStatus = 2;
				Logger.log("","SignNEncrApplet.pj","ERR","Exception during revocation checking - "+e.getMessage(),1228);
			}
			
		
			// Status 0 accepts, 1 (revoked) rejects, 2 (error) accepts only when the policy allows
			// ignoring validation results, and any other value accepts.
			switch(nCertStatus)
			{
				case 0: //CK_SUCCESS: // Certificate is valid
					return true;	
				case 1: //CK_CERT_REVOKED: // Certificate is Revoked
					return false;
					
				case 2: //CK_FOR_ERROR: // Error occured in checking revocation
					if(revocationFallback)
						return true;
					return false;
				
				default: 	
					return true;
			}
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR","Exception during trust checking - "+e.getMessage(),1247);
			return false;
		}
	}


	/**
	 * Starts from 2, the error code, so a null chain or any of the logged exceptions leaves 2.
	 * Only a normal return from validateCertChain sets another value.
	 */
	private int checkRevocation(Certificate[] certChain)
	{
		int nCertStatus = 2;
		try
		{
			if(certChain != null)
			{
					CertChainValidator myValidator = new CertChainValidator(); 
					CrlStatus crlStatus = new CrlStatus();
				
					try
					{
						nCertStatus = myValidator.validateCertChain(certChain, crlStatus);
					}
					catch(ValPropFileNotFoundException vpe)
					{
						Logger.log("","SignNEncrApplet.pj","ERR","ValPropFileNotFoundException-"+vpe.getMessage(),1278);
					}
					catch(ValPropFileLoadFailedException ve)
					{
						Logger.log("","SignNEncrApplet.pj","ERR","ValPropFileLoadFailedException-"+ve.getMessage(),1281);
					}
					catch(IssuerCertNotFoundException iE)
					{
						Logger.log("","SignNEncrApplet.pj","ERR","IssuerCertNotFoundException-"+iE.getMessage(),1284);
					}
					catch(SystemDotGetPropertyException see)
					{
						Logger.log("","SignNEncrApplet.pj","ERR","SystemDotGetPropertyException-"+see.getMessage(),1287);
					}
			}
			
			return nCertStatus;

		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR","Exception-"+e.getMessage(),1294);
			return nCertStatus;
		}
		
	}

	/**
	 * Download file from HTTP server.
	 * @param urlName name of file to download
	 * @return the local file name, or null on failure
	 * 
	*/
	private String downloadFile(String urlName)
	{
		try 
		{
			HttpTransport httpConn = new HttpTransport();
			String res = httpConn.downloadFile(urlName, downloadPath);
			if(res == null)
			{
				status = DOWNLOAD_FAILED;                           
				status = status.concat(FAILURE_REASON_PREFIX);
				status = status.concat(new StringBuffer().append(httpConn.response.status).append(" ").append(httpConn.response.statusLine).toString());
			}
			return res;
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR",new StringBuffer().append("error in downloading file ").append(urlName).append(" : ").append(e.toString()).toString(),1318);
			status = DOWNLOAD_FAILED;                           
			status = status.concat(FAILURE_REASON_PREFIX);
			// e.getMessage() may be null, and concat(null) then throws NullPointerException from
			// inside this catch.
			status = status.concat(e.getMessage());
		}
		
		return null;
	}

	/**
	 * Upload file to HTTP server.
	 * @param submitUrl upload url
	 * @param data result of the operation; not used
	 * @param outFile output file
	 * @return the server response, or null on failure
	 * 
	*/
	private String uploadFile(String submitUrl, String data, String outFile)
	{
		try
		{
			HttpTransport httpConn = new HttpTransport();
			String uploadData = null;

			if (httpConn.uploadFile(outFile, submitUrl, null))
				return httpConn.response.getTextContent();
			else
			{
				status = UPLOAD_FAILED;                           
				status = status.concat(FAILURE_REASON_PREFIX);
				status = status.concat(new StringBuffer().append(httpConn.response.status).append(" ").append(httpConn.response.statusLine).toString());
			}
		}
		catch(Exception e)
		{
			Logger.log("","SignNEncrApplet.pj","ERR",new StringBuffer().append("error in uploading file ").append(outFile).append(" : ").append(e.toString()).toString(),1350);
			status = UPLOAD_FAILED;                           
			status = status.concat(FAILURE_REASON_PREFIX);
			status = status.concat(e.getMessage());
		}

		return null;
	}
	
	/**
	 * Instantiated only so appletClassName can be read through getDeclaringClass().
	 */
	static class ClassNameProbe{
	}

}
