/*
 * Verifies CMS/PKCS#7 signatures that may hold several signers, either parallel (several signer
 * infos over one content) or nested (each signature wraps the previous one and is peeled off
 * through temporary files). Static initialisation runs first: it loads a watermark object and a
 * license installer, then reads a server properties file into validation providers and registers a
 * security provider. Each constructor checks a license, using static fields that cache the last
 * result across instances, then calls initState to reset the per-verification fields.
 * VerifyMultiSignedDocument verifies each signature through verifySignature, validateSigner and
 * checkRevocation, and records each result with storeResult. The getters read those results by a
 * 1-based index mapped through sortedIndexes, so setters such as setOPType, setServerDate,
 * setThresholdTime and doValidatioChecking must be called before verifying.
 */
package lannenor.application.common;

import com.sun.crypto.provider.SunJCE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;
import lannenor.application.securewebforms.server.ClSigningDetails;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.crl.CrlReasonResolver;
import lannenor.crl.NoCRLReasonPresentException;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.IssuerCertNotFoundException;
import lannenor.security.core.SecurityCoreException;
import lannenor.security.core.CertChainValidator;
import lannenor.security.core.CrlStatus;
import lannenor.security.core.SystemDotGetPropertyException;
import lannenor.security.core.ValPropFileLoadFailedException;
import lannenor.security.core.ValPropFileNotFoundException;
import lannenor.security.core.Verifier;
import lannenor.security.core.pkcs7.G;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;


public class MultVerify
{
	/**
	 * A Marker instance is used only to reach its enclosing class, so _className resolves to this
	 * class's fully qualified name without a hard-coded string.
	 */
	static Marker marker=new Marker();
	public static String _className=marker.getClass().getDeclaringClass().getName();
	static Class watermarkClass=null;
		
	public static IWaterMark _wmobj=null;
	static {
		try {
			WMDummy wmd=new WMDummy();
			watermarkClass=wmd.checkwm();
			_wmobj=(IWaterMark)watermarkClass.newInstance();
		}
		catch(Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	/**
	 * License cache shared by every instance: a constructor repeats the installer check only when
	 * needsTimeCheck is set, the package id differs from licenseId, or the last check failed.
	 */
	protected static int licenseId=0;
	protected static boolean needsTimeCheck = true;
	protected static boolean licenseValid = false;
	protected static String lastKeyChecked = null;
	protected static Class fallbackClass = null;
	protected static LicenseInstaller licenseInstaller = null;
	
	/**
	 * Creates the single shared LicenseInstaller; if construction fails, the error is logged and
	 * licenseInstaller remains null for all later constructors.
	 */
	static
	{
		try
		{
			licenseInstaller = new LicenseInstaller();
		}
		catch(Exception e1)
		{
			Logger.log("lannenor.application.common",
		           "MultVerify.pj", "ERR",e1.toString(),72);
			LicenseValidationException exception = new LicenseValidationException("Licensing control failed to initiate");			
		}
	}
	
	public 	static int NSession=0;
	public	static int NTrans=0;


	/**
	 * Validates the given license key before use
	 * @param licenseKey
	 */
	public MultVerify(String licenseKey) throws Exception
	{
		IWaterMark _wmobj;
		_wmobj=this._wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		// noExpiry is static, so it is reset here and recomputed by loadLicenseKey; its value then
		// applies to every instance until the next constructor runs.
		noExpiry = false;
		if(!loadLicenseKey(licenseKey))
			throw new Exception("License could not be validated");
		initState();
	}

	/**
	 * Validates the license of the given package
	 */
	public MultVerify(int packageId) throws Exception
	{
		IWaterMark _wmobj;
		_wmobj=this._wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");	
		noExpiry = false;
        try
		{
			// Tries three package numbers in turn, each inside the catch of the previous one; the
			// next is attempted only when the one before throws, and the third failure is rethrown
			// to the caller.
			if(needsTimeCheck || licenseId != packageId || !licenseValid)
			{
				licenseValid = licenseInstaller.isLicenseValid(packageId, 0x84);
				licenseId = packageId;
				needsTimeCheck = licenseInstaller.isEvalKeyChecked();
				lastKeyChecked=licenseInstaller.getLastKeyChecked();
				if(!licenseValid)
					throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
			}
		}
		catch(LicenseValidationException le)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 84 : "+le.getMessage(), 189);
		  	try
			{
				if(needsTimeCheck || licenseId != packageId || !licenseValid)
				{
					licenseValid = licenseInstaller.isLicenseValid(packageId, 0x8C);
					licenseId = packageId;
					needsTimeCheck = licenseInstaller.isEvalKeyChecked();
					lastKeyChecked=licenseInstaller.getLastKeyChecked();

					if(!licenseValid)
						throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
				}
			}
			catch(LicenseValidationException lep)
			{

				Logger.log("lannenor.application.common", "MultVerify.pj", "ERR","PkgCode 8c : "+lep.getMessage(), 196);
		   		try
			 	{
			 	  	if(needsTimeCheck || licenseId != packageId || !licenseValid)
			 	  	{
			 	    	licenseValid = licenseInstaller.isLicenseValid(packageId, 0x8D);
			 	     	licenseId = packageId;
			 	     	needsTimeCheck = licenseInstaller.isEvalKeyChecked();
			 	     	lastKeyChecked=licenseInstaller.getLastKeyChecked();

				    	if(!licenseValid)
				        	throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
			  	  	}
	  			}
	  			catch(LicenseValidationException le2)
		  		{
		  			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8d : "+le2.getMessage(),203);
		    		throw le2;
		 		}
	  		}
	  	}
	  
	  	// Characters 5 to 9 of the last checked key are compared with "00-00"; this needs
	  	// lastKeyChecked to be at least 10 characters long, and when the cached check was skipped
	  	// it reuses the key from an earlier instance.
	  	if(lastKeyChecked.substring(5,10).compareTo("00-00") == 0)
			noExpiry = true;
		initState();
	}

	/**
	 * Validates the license of the given package and package number
	 */
	public MultVerify(int packageId, int packageNo) throws Exception
	{
		IWaterMark _wmobj;
		_wmobj=this._wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");	
		noExpiry = false;
	  	// Single check with a caller-chosen package number; unlike the other constructors there is
	  	// no fallback cascade, so a failed check throws LicenseValidationException at once.
	  	if(needsTimeCheck || licenseId != packageId || !licenseValid)
	  	{
		    licenseValid = licenseInstaller.isLicenseValid(packageId, packageNo);
		    licenseId = packageId;
		    needsTimeCheck = licenseInstaller.isEvalKeyChecked();
		    lastKeyChecked=licenseInstaller.getLastKeyChecked();

		    if(!licenseValid)
		      throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
		}
		if(lastKeyChecked.substring(5,10).compareTo("00-00") == 0)
		    noExpiry = true;		
		initState();
	}

	/**
	 * Validates the license of the default package
	 */
	public MultVerify() throws Exception
	{
		IWaterMark _wmobj;
		_wmobj=this._wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");		
		// Same three-step cascade as MultVerify(int), with the package id fixed at 0.
		int packageId = 0;
		noExpiry = false;
		try
		{
			if(needsTimeCheck || licenseId != packageId || !licenseValid)
			{
				licenseValid = licenseInstaller.isLicenseValid(packageId, 0x84);
				licenseId = packageId;
				needsTimeCheck = licenseInstaller.isEvalKeyChecked();
				lastKeyChecked=licenseInstaller.getLastKeyChecked();

				if(!licenseValid)
					throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
			}							
		}
		catch(LicenseValidationException le)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 84 : "+le.getMessage(), 245);
			try
			{
				if(needsTimeCheck || licenseId != packageId || !licenseValid)
				{
					licenseValid = licenseInstaller.isLicenseValid(packageId, 0x8C);
				 	licenseId = packageId;
			 	  	needsTimeCheck = licenseInstaller.isEvalKeyChecked();
			 	  	lastKeyChecked=licenseInstaller.getLastKeyChecked();
	
				  	if(!licenseValid)
				    	throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
				}
			} 
	 		catch(LicenseValidationException lep)
			{
		  		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR","PkgCode 8c : "+lep.getMessage(), 252);
				try
				{
					if(needsTimeCheck || licenseId != packageId || !licenseValid)
					{
					  	licenseValid = licenseInstaller.isLicenseValid(packageId, 0x8D);
			      		licenseId = packageId;
			      		needsTimeCheck = licenseInstaller.isEvalKeyChecked();
			      		lastKeyChecked=licenseInstaller.getLastKeyChecked();
	
					  	if(!licenseValid)
					  		throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
					}
				} 
		  		catch(LicenseValidationException le2)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "PkgCode 8d : "+le2.getMessage(),259);
		    		throw le2;
				}
	  		}
		}
		if(lastKeyChecked.substring(5,10).compareTo("00-00") == 0)
			noExpiry = true;	
		initState();
	}



	/**
	 * Resets every per-verification field to its "unknown" value: status 2, threshold check
	 * pending, revocation checking on, threshold at THRESHOLD_TIME and no server date. Setters
	 * must therefore be called after construction to take effect.
	 */
	private void initState() throws Exception
	{
	    try
		{
			// Runs on every construction; Security.addProvider returns -1 and leaves the provider
			// list unchanged when a provider with the same name is already installed.
			Security.addProvider(new SunJCE());
			pathValidator = new Verifier("SHA1withRSA");
			if(pathValidator == null)
			{
				Logger.log("lannenor.application.common", "MultVerify.pj", "ERR","verify() object creation failed",278);
				throw new Exception("Verify7() object creation failed");
			}
			base64 = new Base64();
			//initialize and reset all the variables
			signerDetails = null;
			dataIntegrityStatus = 2;
			trustStatus = 2;
			signerExpired = false;
			revocationStatus = 2; //not known revoked, unknown trust
			finalResult = null;
			chainCerts = null;
			revocationResponse = null;
			clientSigningTime = null;
			transactionValid = true;
			thresholdCheckPending = true;
			validationChecking = true;
			thresholdTime = THRESHOLD_TIME;
			serverDate = null;
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR","Exception"+ex.getMessage(),301);
			throw ex;
		}
	}

	/**
	 * Returns the number of signatures processed, and 0 when nothing is given or any step throws.
	 * The signature comes from the base64 string if present, otherwise from srSignature, otherwise
	 * from the file strDataFileName. Per-signature results are held in the arrays filled by
	 * storeResult, and temporary files use TEMP_FILE_PREFIX.
	 */
	public int VerifyMultiSignedDocument(String strDataFileName,
	                            String strBase64EncodedSignature,
	                            byte[] srSignature,
	                            String strDetachedDataFileName,
	                            boolean bKeepIntegrityChecked)
	{

		int iNumOfSignatures = 0; //return variable
		int iSignersCount = 0;
		//File vars
		File tempFileForSignature = null;
		File tempFileForData = null;
		File fileObj = null;
		String strmiddleFileToUse = null;
		String strdataFileToUse = null;
		String str_temp = null;

		byte[] Sig_byte = null;

		int iSigAttrCount = 0;
		// Kept so the error path can tell whether dataFileNames was reallocated during this call,
		// and so delete only files named by this call.
		String[] previousFileNames = dataFileNames;
		if( strDataFileName == null &&  strBase64EncodedSignature == null &&  srSignature == null)
		{
			return iNumOfSignatures;
		}

	   	try
	   	{
			//decode base64 signature string
			//copy data to buffer
			if ( strBase64EncodedSignature != null)
			{
				Sig_byte = this.base64.decode(strBase64EncodedSignature);
			}
			else
			{
				Sig_byte = srSignature;
			}

			//create temp files for both signature and data to rip off later
			Pkcs7Utils signalysis = new Pkcs7Utils();

			// In the detached case a temporary file path is reserved as the working file for the
			// signature. When strDataFileName is given, its contents replace Sig_byte and the file
			// itself is analysed; otherwise the decoded signature is written to the temporary
			// file.
			if (strDetachedDataFileName != null )
			{
				// detached signature
				//get the signatures in a file
				tempFileForSignature = File.createTempFile(TEMP_FILE_PREFIX, null);
				strmiddleFileToUse = tempFileForSignature.getAbsolutePath();
			  	if(strDataFileName != null)
				{
					str_temp = strDataFileName;
					FileInputStream dataFileStream = new FileInputStream(strDataFileName);
					try
					{
						int iInputFileSize = dataFileStream.available();
						Sig_byte = new byte[iInputFileSize];
						dataFileStream.read(Sig_byte,0,iInputFileSize);
					}
					finally
					{
						dataFileStream.close();
					}
			    }
			  	else
			  	{
					FileOutputStream osOut = new FileOutputStream(strmiddleFileToUse);
					osOut.write(Sig_byte);
					osOut.close();
					str_temp = strmiddleFileToUse;
			  	}

			}
			else
			{
			    // In the attached case the signature bytes are written to a temporary file when
			    // they exist, because the Pkcs7Utils calls take file names. Otherwise the data
			    // file is read both as the working file and as Sig_byte.
			    if(Sig_byte != null)
				{
				  tempFileForSignature = File.createTempFile(TEMP_FILE_PREFIX, null);
				  strmiddleFileToUse = tempFileForSignature.getAbsolutePath();
			      FileOutputStream osOut = new FileOutputStream(strmiddleFileToUse);
			  	  osOut.write(Sig_byte);
			  	  osOut.close();
			  	  str_temp = strmiddleFileToUse;
				}
				else
				{
			  		strmiddleFileToUse = strDataFileName;
		  	  		FileInputStream dataFileStream = new FileInputStream(strDataFileName);
					try
					{
						int iInputFileSize = dataFileStream.available();
						Sig_byte = new byte[iInputFileSize];
						dataFileStream.read(Sig_byte,0,iInputFileSize);
					}
					finally
					{
						dataFileStream.close();
					}
					str_temp = strmiddleFileToUse;
			  	}
			}
			// A one-element array serves as an out-parameter: getnSignerInfos returns the signer
			// count and leaves the attribute count in iDummy[0].
			int[] iDummy = new int[1];
			iDummy[0] = 0;
			iSignersCount = getnSignerInfos( str_temp, signalysis,iDummy);
			iSigAttrCount = iDummy[0];
			Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
				  "nSignerInfos = "+iSignersCount+", nSig attribute = "+iSigAttrCount, 406);
			// One or more signer infos with no attribute count is treated as a parallel signature,
			// meaning every signer covers the same content. Anything else goes to the nested
			// branch below.
			if(iSignersCount >= 1 && iSigAttrCount == 0)   //Can be a parallel
			{

				//it is a parallel signature
				Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
				  "Inside Parallel Sig", 412);


		    	//allocate memory for the result arrays
		    	allocateResultArrays(iSignersCount);
		   		//now get the signer info and the user data
		    	ASNSignedData[] ASNSignedDataArray = new ASNSignedData[1];
		    	ASNSignedDataArray[0] = null;
		    	// Passes no file name, so the embedded content is requested from the same
		    	// Pkcs7Utils instance that getnSignerInfos used. It also fills
		    	// ASNSignedDataArray[0] for the verifier.
		    	byte[] byt_userdata = getSignedData(ASNSignedDataArray,null,signalysis);

		   		// Embedded content is written to its own temporary file to serve as the data file.
		   		// Without embedded content the caller's detached file is used, and without either
		   		// there is nothing to verify, so 0 is returned.
		   		if(byt_userdata != null)
	       		{
					Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
								  "Got userdata", 426);
					try
					{
						fileObj = File.createTempFile(TEMP_FILE_PREFIX, null);
				     	strdataFileToUse = fileObj.getAbsolutePath();
				     	FileOutputStream fosOut = new FileOutputStream(strdataFileToUse);
				     	fosOut.write(byt_userdata);
				     	fosOut.close();

				     	dataFileName = strdataFileToUse;
					}
			   		catch(Exception exp_file)
					{
				  		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
				  			      "file ex:"+exp_file.getMessage(), 438);
				  		return iNumOfSignatures;
				 	}	
       			}
		   		else if(strDetachedDataFileName != null)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
									  "not Got userdata", 444);
					dataFileName = strDetachedDataFileName;
		   		}
			    else
			    {
			    	Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
									  "not Got userdata", 444);
					return iNumOfSignatures;
			    }

			    signatureBytes = Sig_byte;

			    if(ASNSignedDataArray[0] != null)
					pathValidator.setSignedData(ASNSignedDataArray[0]);
		     	else
		     		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "not set signed data", 467);

		    	// Reset so that the server-time threshold check in verifySignature runs once for
		    	// this batch of parallel signers.
		    	thresholdCheckPending = true;

		    	// Each signer is selected by index on the shared verifier, verified, and stored in
		    	// the slot of the same index. The slots are filled from last to first, and all of
		    	// them point at the same extracted data file.
		    	for(int i = iSignersCount - 1; i >= 0;i--)
		    	{
	            	pathValidator.setVerificationMode(i);
					Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Calling verify for index"+": "+i, 477);
	        		verifySignature(validationChecking);
		    		storeResult(i);

		    		dataFileNames[i] = strdataFileToUse;
		    	}
	    		// Only the index map is reordered; the result arrays keep verification order, and
	    		// getters go through sortedIndexes.
	    		sortByDate();

		   		if(tempFileForSignature != null)
		   			tempFileForSignature.delete();
			    // When bKeepIntegrityChecked is false, the extracted data file is deleted, so the
			    // names stored in dataFileNames refer to files that no longer exist.
			    if(!bKeepIntegrityChecked && fileObj != null)
			    	fileObj.delete();
			    iNumOfSignatures = iSignersCount;
			}
			else  //it is a non parallel signature
			{
				boolean boolSingle = false;
				if(strDetachedDataFileName != null)
			    {
		          	// With more than one attribute, attachData merges the detached data with the
		          	// signature into the working file and returns the new layer count. With one or
		          	// none, the caller's detached file is verified directly as a single signature.
		          	if(iSigAttrCount > 1 )   //get the file
					{
			     		//get the original files from a signature file
			     		iSigAttrCount = signalysis.attachData(strDetachedDataFileName, Sig_byte, strmiddleFileToUse);
			   		}
			     	else  //No need to retrieve the original data as passed in strDetachedFileName
			     	{
			     		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "detected detached sigle signature", 510);
						boolSingle = true;
			     	}
		    	}
			    // A count of 0 is raised to 1 only when the static noExpiry flag is false, so one
			    // verification pass still runs. When noExpiry is true the loop does not run and
			    // the method returns 0.
			    if((iSigAttrCount == 0) && (!noExpiry))
			    {
		    		iSigAttrCount++;
			    }

			  	//allocate memory for the result arrays
			  	allocateResultArrays(iSigAttrCount);

		     	// Peels nested layers from the outside in. Example with a count of 2: at i=1,
		     	// detachData takes the outer signature from the working file M and writes its
		     	// content to T1, which is verified. At i=0, the same is done from T1 into T2.
		     	// Since this branch does not sort, getter index 1 maps to slot 0, the innermost
		     	// layer.
		     	for(int i = iSigAttrCount-1; i >= 0; i--)
		    	{
					Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "Calling verify for index"+": "+i, 522);

		    		String strDetachedFileSigned = null;
		    		if(boolSingle)
		    		{
		    			signatureBytes = Sig_byte;
						strDetachedFileSigned = strDetachedDataFileName;
		    		}
		    		else
		    		{
	    				tempFileForData = File.createTempFile(TEMP_FILE_PREFIX, null);
					    strDetachedFileSigned = tempFileForData.getAbsolutePath();

						//i need to detach the signature here
					 	//get the signature in temp file
					    signatureBytes = signalysis.detachData(strmiddleFileToUse, strDetachedFileSigned, true);
					    tempFileForData = null;
		    	 	}

		    	 	dataFileName = strDetachedFileSigned;
					verifySignature(validationChecking);
		    		storeResult(i);

		    		dataFileNames[i] = strDetachedFileSigned;
		    		//the next signature is detached from the data of this one
		    		strmiddleFileToUse = strDetachedFileSigned;
			    }
			    if(tempFileForSignature != null)
			    	tempFileForSignature.delete();
			    // Deletes every extracted layer file unless the caller asked to keep them; in the
			    // single detached case the only file is the caller's own, so nothing is deleted.
			    if(!bKeepIntegrityChecked && !boolSingle)
			    {
					for(int i = 0; i < iSigAttrCount; i++)
					{
			    		new File(dataFileNames[i]).delete();
			    	}
			   	}
			    iNumOfSignatures = iSigAttrCount;
			}
		}
		catch(Exception e)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "VerifyMultiSigned: got exception "+e.getMessage(), 574);
		    if(tempFileForSignature != null)
		    {
		    	tempFileForSignature.delete();
		    }
		    if(fileObj != null)
		    	fileObj.delete();
			// Deletes data files only when dataFileNames was reallocated in this call. The loop is
			// bounded by iSigAttrCount and skips null slots.
			for(int i = 0; dataFileNames != null && dataFileNames != previousFileNames && i < iSigAttrCount; i++)
			{
				if(dataFileNames[i] != null)
				{
					new File(dataFileNames[i]).delete();
				}
			}
			// Any exception makes the whole call report 0 signatures, even if some slots were
			// already stored.
			if(iNumOfSignatures > 0)
			   	iNumOfSignatures = 0;
		}
	    return iNumOfSignatures;
	}



		/**
	  * VerifyMultiSignedDocument : writes the given signature contents to a
	  * temporary file and verifies the document against it.
	  *
	  * @param strBinaryFileName String containing the data filename
	  * @param strSignature String containing the base64 encoded signature
	  * @param srSignature [] containing the signature contents in ASN encoding
	  * @param srSignatureFile [] containing the contents of the signature file
	  * @param boolKeepIntegrityChecked boolean indicating whether to keep integrity checked data
	  * @return int number of verified signatures, 0 on failure
	  *
	  */
	 public int VerifyMultiSignedDocument(String strBinaryFileName,
	                                      String strSignature,
	                                      byte [] srSignature,
	                                      byte [] srSignatureFile,
	                                      boolean boolKeepIntegrityChecked)
	 {
	     int iRetVal = 0;
	     String strSignatureFile = null;
	     File fileObj = null;
	     try
	     {
	         // When detached content bytes are given, they are written to a temporary file whose
	         // path is passed as the detached data file name of the main overload; the file is
	         // deleted after that call returns.
	         if(srSignatureFile != null)
	         {
			     fileObj = File.createTempFile(TEMP_FILE_PREFIX, null);
			     strSignatureFile = fileObj.getAbsolutePath();
			     FileOutputStream fosOut = new FileOutputStream(strSignatureFile);
			     fosOut.write(srSignatureFile);
			     fosOut.close();
			 }
	         iRetVal = this.VerifyMultiSignedDocument(strBinaryFileName,
	                      strSignature,srSignature,strSignatureFile,boolKeepIntegrityChecked);

	         if(fileObj != null)
	             fileObj.delete();
	     }
		 catch(Exception e)
		 {
		     Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "VerifyMultiSigned: got exception "+e.getMessage(), 629);
		 }
	     return iRetVal;
	 }

	 /**
	  * Always throws, whatever the arguments.
	  */
	 public int VerifyMultiSignedDocument(String strBinaryFileName,
	          String strSignature,
	          byte [] srSignature,
	          DataContainer signatureFile,
	          boolean boolKeepIntegrityChecked) throws Exception
	 {
        throw new Exception("Method not implemented");
	 }

	/**
	 * Returns 0 when getSignerInfoDetail reports failure; otherwise returns the count that the
	 * call wrote into iIntegerHolder[0], with iDummy[0] carrying the second count back to the
	 * caller.
	 */
	public int getnSignerInfos(String strToUse, Pkcs7Utils signalysis,int[] iDummy)
		throws Exception
	{
		int iSignersCount = 0;
		int[] iIntegerHolder = new int[1];

		iIntegerHolder[0] = 0;
		
		if ( signalysis.getSignerInfoDetail( strToUse,
		                       iDummy, iIntegerHolder, null, (byte[][])null ) )
		{
			iSignersCount = iIntegerHolder[0];
		}
		return iSignersCount;
	}

	/*
    *  sets whether revocation checking is done while verifying
    */
	public void doValidatioChecking(boolean bValidationChecking)
	{
		// Stored flag that VerifyMultiSignedDocument passes to verifySignature; initState sets it
		// to true, so revocation checking is on unless it is turned off after construction.
		validationChecking = bValidationChecking;
	}

  	/**
  	 * Runs for the signer currently selected on pathValidator, using dataFileName and
  	 * signatureBytes set by the caller. It sets dataIntegrityStatus (0 passed, 1 failed), the
  	 * signing time and the threshold result, and starts finalResult. It then delegates certificate
  	 * checks to validateSigner and returns that result.
  	 */
  	private boolean verifySignature(boolean bDoValidationChecking) throws
      Exception
  	{
	  	IWaterMark _wmobj;
		_wmobj=this._wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");	
	
	  	Certificate selfCertificate = null;
	  	revocationStatus = 2; //not known revoked, unknown trust

	  	try
	  	{
	    	pathValidator.setDataFile(dataFileName);

	    	if(signatureBytes == null)
	    	{
	     		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "signature is null", 711);
	     		return false;
	    	}

	    	pathValidator.setSignature(signatureBytes);
	    	// The duration is measured in milliseconds from Date.getTime(), despite the variable
	    	// name.
	    	long lTimeinSeconds = new java.util.Date().getTime();
	    	if(pathValidator.verify())
	      		dataIntegrityStatus = 0;
	    	else
	      		dataIntegrityStatus = 1;
	    	lTimeinSeconds = (new java.util.Date().getTime() -
	                    lTimeinSeconds);

	    	nVerfDuration = lTimeinSeconds;
	  	}
	  	catch(InvalidParameterException ex)
	  	{
	    	Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "InvalidParameterException-"+ex.getMessage(), 727);
	    	throw new Exception(ex.getMessage());
	  	}
	  	catch(Exception ex) //catch all
	  	{
	    	Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-"+ex.getMessage(), 731);
	    	throw ex;
	  	}

	  	//update the final result accordingly
	  	if(dataIntegrityStatus == 0)
	    	finalResult = new String("Data integrity check succeeded. ");
	  	else
	    	finalResult = new String("Data integrity check failed.  ");

	  	// A G thrown by getSigningTime is kept rather than propagated; storeResult saves it per
	  	// signature and getClientSigningTime rethrows it later.
	  	clientTimeException = null;
	  	try
	  	{
	    	clientSigningTime = pathValidator.getSigningTime();
	  	}
	  	catch(G ex) // if the client time was not found
	  	{
	    	clientTimeException = ex;
	  	}
	  	catch(Exception ex)
	  	{
	    	Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-"+ex.getMessage(), 751);
	    	throw ex;
	  	}

	  	// The flag is cleared on first use, so only the first signature after initState, or after
	  	// the parallel branch resets it, is compared with the server time. Later signatures keep
	  	// that transactionValid value.
	  	if(thresholdCheckPending == true)
	  	{
	    	thresholdCheckPending = false;
	    	try
	    	{
		      	//check if the client signing time is less than the threshold time from server
		      	//do these checks only for an in-transaction signature
		      	if(serverDate == null)   //get the server date here
		      	{
		       		serverDate = new java.util.Date();
		      	}

		      	// Applies only when a threshold is set and setOPType(2) was called. Example with
		      	// the default 120000 ms: server time 10:00:00 and client time 09:57:30 differ by
		      	// 150000 ms, so the transaction is marked lapsed and finalResult is replaced. A
		      	// missing client time counts as valid.
		      	if(thresholdTime != 0 && opType == 2)
		      	{
	        		//check if the signing times are within the threshold time
		        	long lServerTime = serverDate.getTime();
					//this is in milliseconds
	        		if(clientSigningTime != null)
	          		{
	            		long diff = Math.abs(lServerTime - clientSigningTime.getTime());
	            		if( diff <= thresholdTime)
	            		{
	         				transactionValid = true;
	            		}
	            		else
	           			{
	            			Logger.log("lannenor.application.common",
	                            "MultVerify.pj",
	                            "ERR",
	                            "Client signing time: "+clientSigningTime+". Server time: "+serverDate, 784);
	                     	transactionValid = false;
	          			}
	         		}
	        		else
	        		{
	            		transactionValid = true;
	         		}
		      	}
      			else
				{
	      			transactionValid = true;
	  	 	  	}
	    	}
	    	catch(Exception ex)
	    	{
	      		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-"+ex.getMessage(), 795);
	      		throw ex;
	    	}
	    
		    //now check the threshold time check results
		    if(transactionValid == false)
		    {
				//the signature is not valid any longer
				//update the final result
				finalResult = "Transaction lapsed.";
		    }
	  	} // end of if

		//store details of the signer certificate
		selfCertificate = pathValidator.getCertificate();
		// Without a signer certificate, trust and revocation stay unknown (2) and the signature is
		// reported as failing.
		if(selfCertificate != null)
	  	{
		    return validateSigner((X509Certificate)selfCertificate, clientSigningTime, bDoValidationChecking);
	  	}
		else //no signer certificate returned here
		{
		  	trustStatus = 2;
		  	signerExpired = false;
		  	revocationStatus = 2;
		  	return false;
		}
  	} // end of verifySignature

    /**
     * Creates one slot per signature in every result array and sets sortedIndexes to the identity
     * order 0..n-1. Any previous results are discarded.
     */
    private void allocateResultArrays(int sigCount)
    {
		integrityStatuses = new int[sigCount];
		trustStatuses = new int[sigCount];
		expiryStatuses = new int[sigCount];
		transactionLapsed = new boolean[sigCount];
		revocationStatuses = new int[sigCount];
		resultStrings = new String[sigCount];
		signingTimes = new Date[sigCount];
		signerDetailsArray = new ClSigningDetails[sigCount];
		dataFileNames = new String[sigCount];
		locationsForSigning = new String[sigCount];
		reasonsForSigning = new String[sigCount];
		revocationReasons = new String[sigCount];
		revocationTimes = new Date[sigCount];
		clientTimeExceptions = new G[sigCount];
		timeStampCerts = new X509Certificate[sigCount];
		timeStampTokens = new TSToken[sigCount];
		sortedIndexes = new Integer[sigCount];
		//initialize the array contents
		for(int i = 0; i < sigCount; i++)
		{
			sortedIndexes[i] = new Integer(i);
		}
		arraysAllocated = true;
    }

    /**
     * Copies the current single-signature state into slot iIndex. It does nothing before any
     * allocateResultArrays call. The locations slot receives the verifier's subject name and the
     * reasons slot its signer name.
     */
    private void storeResult(int iIndex)
    {
		if(arraysAllocated == false)
		{
			return;
		}
		integrityStatuses[iIndex] = dataIntegrityStatus;
		trustStatuses[iIndex] = trustStatus;
		expiryStatuses[iIndex] = computeExpiryStatus();
		transactionLapsed[iIndex] = (transactionValid? false : true);
		revocationStatuses[iIndex] = computeRevocationStatus();
		resultStrings[iIndex] = finalResult;
		signingTimes[iIndex] = clientSigningTime;
		signerDetailsArray[iIndex] = signerDetails;
		locationsForSigning[iIndex] = pathValidator.getSubjectName();
		reasonsForSigning[iIndex] = pathValidator.getSignerName();
		revocationTimes[iIndex] = computeRevocationTime();
		try
		{
			// computeRevocationReason throws for a signature that is not revoked, so the slot then
			// holds that exception's message rather than null.
			revocationReasons[iIndex] = computeRevocationReason();
		}
		catch(Exception e)
		{
			revocationReasons[iIndex]=e.getMessage();
		}
		clientTimeExceptions[iIndex] = clientTimeException;
		timeStampCerts[iIndex] = pathValidator.getSignerCertificate();
		timeStampTokens[iIndex] = pathValidator.getTimestampToken();
    }

	/**
	 * Gets the Time Stamp Server Token for validation
	 * @return TSToken
	 */
	public TSToken getTimeStampToken(int iIndex)
	{
		// All getters share this indexing: 1-based, with 0 treated as 1, and mapped through
		// sortedIndexes. An index beyond the stored count throws ArrayIndexOutOfBoundsException,
		// and a call before any verification throws NullPointerException.
		if(iIndex == 0)
			iIndex = 1;
		
		return timeStampTokens[sortedIndexes[iIndex-1].intValue()];
	}

	/**
	 * Slot value is the negation of transactionValid at the time storeResult ran.
	 */
	public boolean hasTransactionLapsed(int index)
    {
		if (index==0)
		{
			index = 1;
		}
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "the m_boolTransactionElapsed is " +  transactionLapsed[index - 1], 896);
		return (transactionLapsed[sortedIndexes[index - 1].intValue()]);
	}

    /**
     * If getSigningTime failed for this signature, the stored exception is rethrown instead of
     * returning a null time.
     */
    public Date getClientSigningTime(int index) throws G
	{

		if(index == 0)
			index = 1;
 		if(clientTimeExceptions[sortedIndexes[index-1].intValue()] != null)
 			throw clientTimeExceptions[sortedIndexes[index-1].intValue()];

		return (signingTimes[sortedIndexes[index - 1].intValue()]);
	}

	/**
	 * Gets the reason/description for the signed signature. It will be null unless
	 * VerifyMultiSignedDocument() has been called.
	 *
	 * @param iIndex
	 * @return String stating the reason for signing a document
	 */
	public String getReasonForSigning(int iIndex)
	{
		// Returns what storeResult saved from pathValidator.getSignerName() for this signature.
		if(iIndex == 0)
			iIndex = 1;
		
		return reasonsForSigning[sortedIndexes[iIndex-1].intValue()];
	}

	/**
	 * Gets the Time Stamp Server Certificate for validation
	 * @return X509Certificate
	 */
	public X509Certificate getTimeStampSrvCert(int iIndex)
	{
		// Returns what storeResult saved from pathValidator.getSignerCertificate().
		if(iIndex == 0)
			iIndex = 1;

		return timeStampCerts[sortedIndexes[iIndex-1].intValue()];
	}


	/**
	 * 0 means the signature verified over the data, 1 means it did not, and 2 means verification
	 * never reached that point.
	 */
	public int getDataIntegrityStatus(int index)
	{

		if (index==0)
			index = 1;
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
		  " the m_intVerfStatus is "+integrityStatuses[sortedIndexes[index-1].intValue()], 948);
		return (integrityStatuses[sortedIndexes[index - 1].intValue()]);
	}

	
	/**
	 * 0 trusted, 1 not trusted, 2 unknown, as set in validateSigner.
	 */
	public int getTrustStatus(int index)
	{
		if (index==0)
			index = 1;
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
		  " the m_intTrustStatus is "+trustStatuses[sortedIndexes[index-1].intValue()], 962);
		return (trustStatuses[sortedIndexes[index - 1].intValue()]);
	}

	/**
	 * Returns the code computed by computeExpiryStatus when the result was stored.
	 */
	public int getExpiryStatus(int index)
	{
		if (index==0)
			index = 1;
		return ((expiryStatuses[sortedIndexes[index - 1].intValue()]));
	}

	/**
	 * Returns 2 when there are no signer details or the check throws. It returns 0 when
	 * isValid(null) holds, and 3 when the certificate is not valid but the signing time is before
	 * its validTo date. Otherwise it returns 1. It also overwrites signerExpired.
	 */
	private int computeExpiryStatus()
    {
		int expStatus = 2;
		signerExpired = false;
		try
		{
			if (signerDetails != null)
			{
				signerExpired = !signerDetails.isValid (null); //get the signer certificate expiry details cached
				if(signerExpired == false)
					expStatus = 0;
				else if (clientSigningTime != null && clientSigningTime.before(signerDetails.getValidTo()))
					expStatus = 3; //expired after the signing time
				else
					expStatus = 1;
			}
		}
		catch(Exception exception)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception in getExpiryStatus - "+exception.getMessage(), 1379);
		}
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", " the expiry status is "+expStatus, 1381);
        return expStatus;
    }

	/**
	 * Codes 0 to 2 come from validateSigner; 3 comes from computeRevocationStatus.
	 */
	public int getRevocationStatus(int index)
	{
		if (index==0)
			index = 1;
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
		  " the validation status "+revocationStatuses[sortedIndexes[index-1].intValue()], 993);
		return (revocationStatuses[sortedIndexes[index - 1].intValue()]);
	}

	public String getResultString(int index)
	{
		if (index==0)
			index = 1;
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
		  " the m_strFinalResult is "+resultStrings[sortedIndexes[index-1].intValue()], 1004);
		return (resultStrings[sortedIndexes[index - 1].intValue()]);
	}

	/**
	 * Turns a revoked status (1) into 3 when the signing time is before the first CRL entry's
	 * revocation date. Any exception, such as a missing entry, is logged and the raw status is
	 * kept.
	 */
	private int computeRevocationStatus()
    {
		int status = revocationStatus;
		try
		{
			//this means it is revoked now. Revocation time and signing time has to be checked
			if (revocationStatus == 1 &&
				clientSigningTime!=null && clientSigningTime.before(crlEntries[0].getRevocationDate()))
				status = 3; //revoked after the signing time
		}
		catch(Exception exception)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception in getRevocationStatus - "+exception.getMessage(), 1407);
		}
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", " validation is "+status, 1410);
        return status;
    }

	/**
	 * Gives the first revoked CRL entry's date only when the status is 1; otherwise returns null.
	 */
	private Date computeRevocationTime()
    {
		try
		{
			if (revocationStatus == 1)
			{
				Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "rev time "+crlEntries[0].getRevocationDate(), 1423);
				return crlEntries[0].getRevocationDate();
			}
		}
		catch(Exception exception)
		{
			throw exception;
		}
        return null;
    }

	/**
	 * Resolves the first CRL entry's reason through CrlReasonResolver; it throws when the signer
	 * is not marked revoked, and storeResult records that message.
	 */
	private String computeRevocationReason() throws NoCRLReasonPresentException,DataContainerException,ASNException, ASNDecodeException, Exception
	{
		try
		{
			if (revocationStatus == 1)
			{
				return new CrlReasonResolver().getReasonDescription(crlEntries[0]);
			}
		}
		catch(Exception exception)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception in getRevocationReason - "+exception.getMessage(), 1452);
			throw exception;
		}
		throw new Exception("Not revoked or revocation not checked");
	}


	/**
	 * Checks for certificate revocation.
	 *
	 * @return 0 if the certificate is not revoked, 1 if it is revoked,
	 * 2 if the certificate's revocation info cannot be verified
	 */
	private int checkRevocation()
	{
    // A CrlStatus already held by the verifier is reused: its first reason code becomes the status
    // and its revoked entries feed crlEntries. The chain is validated only when no such result
    // exists.
    CrlStatus revocationValidationResponse = pathValidator.getValidationResult();
     if(revocationValidationResponse != null)//No need to check revocation again
     {
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
                   "getRevocationValidationResponse of PathValidator returned NON "
                   + "null response object so NO revocation checking will be done",1475);
        revocationResponse = revocationValidationResponse.reasons;
          crlEntries = revocationValidationResponse.revokedEntries;

        return (revocationValidationResponse.reasons)[0];
     }
     else
     {
        Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
                   "getRevocationValidationResponse of PathValidator null response "
                   + "object so checking revocation",1481);

        }

		// Stays 2 (unknown) when there is no chain, or when any of the listed configuration,
		// issuer or property exceptions is thrown, since each of these is only logged.
		int validationStatus = 2;
		try
		{
			chainCerts = pathValidator.getCertChain();
			if(chainCerts != null) // check for certificate revocation only if the chain is not null
			{
				CertChainValidator revocationValidationObject = new CertChainValidator();
				CrlStatus revocationValidationResponseCheckChain = new CrlStatus();
				try
				{
					validationStatus = revocationValidationObject.validateCertChain(chainCerts, revocationValidationResponseCheckChain);
					revocationResponse = revocationValidationResponseCheckChain.reasons;
					crlEntries = revocationValidationResponseCheckChain.revokedEntries;
				}
				catch(ValPropFileNotFoundException validatorException)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "ValPropFileNotFoundException-"+validatorException.getMessage(), 1502);
				}
				catch(ValPropFileLoadFailedException validatorException)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "ValPropFileLoadFailedException-"+validatorException.getMessage(), 1505);
				}
				catch(IssuerCertNotFoundException validatorException)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "IssuerCertNotFoundException-"+validatorException.getMessage(), 1508);

				}
				catch(SystemDotGetPropertyException validatorException)
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "SystemDotGetPropertyException-"+validatorException.getMessage(), 1511);
				}
			}
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception-"+ex.getMessage(), 1520);
		}
		return validationStatus;
	}

    /**
	 * Sets the operation type to be performed. This method is used to do particular type of
	 * operation depending on the type.
	 * @param intOpt
	 */
	public void setOPType(int intOpt)
	{
		// verifySignature applies the server-time threshold only when this is 2; the field
		// defaults to 0.
		opType = intOpt;
	} // end of setOpType

	/**
	 * Sets the date to be used for validation
	 * @param java.util.Date
	 */
	public void setServerDate(java.util.Date serverDt)
	{
		// Overrides the server time used for the threshold check and signer details; initState
		// clears it, and when it is null the current time is used and then kept.
		serverDate = serverDt;
	} // end of setServerDate

	/**
	 * Validates the passed in certificate object with the specified signed date.
	 * This method can be used to check whether the certificate is valid and has not been revoked.
	 * To check whether certificate expired after signing time is used, please get the
	 * details about the signer and use the getValidTo() and check if the certificates expiered
	 * after the signing time.
	 *
	 * @param cert the certificate object to be validated
	 * @param signDate signing date
	 * @param doValidationChecking whether revocation checking is done
	 * @return true if the certificate is Valid, else false
	 *
	 */
	public boolean validateCertificate(Certificate cert, Date signDate, boolean doValidationChecking)
    {
		boolean result;
		// Reuses the validateSigner path for a standalone certificate. Single-slot arrays are
		// allocated and filled at slot 0, so getters with index 1 read this result, and any
		// earlier multi-signature results are replaced.
		if(signDate == null || cert == null)
		{
			return false;
		}
		allocateResultArrays(1);
		result = validateSigner((Certificate) cert, signDate, doValidationChecking);
		storeResult(0);
		return  result;
	}

    /**
     * Checks in a fixed order: expiry text first, then trust, then revocation. A trust failure
     * returns false before revocation is looked at. The result is appended to finalResult, and
     * trustStatus, revocationStatus and the timing fields are set. The return value is the
     * signerExpired field set from isValid(null), or false for untrusted, unknown or revoked
     * outcomes.
     */
    private boolean validateSigner(Certificate cert, Date signingTime, boolean doValidationChecking)
    {

    	long lTimeinSeconds = 0;
	  	try
	  	{
			// Signer details are built against serverDate, which is set to the current time if
			// absent, so later calls in the same run reuse that time.
			signerDetails = new ClSigningDetails();

			if(finalResult == null)
				finalResult = new String();

			if(serverDate == null)
				serverDate = new java.util.Date();

			clientSigningTime = signingTime; // even if null it does not matter
			signerDetails.setDate(serverDate);
			signerDetails.setCertificate(cert);
			signerExpired = signerDetails.isValid(null);
			//Update the final result with whether the certificate expired or not
			if(signerExpired == false )
				finalResult = finalResult.concat("The signer certificate is expired ");
			else
				finalResult = finalResult.concat("The signer certificate is not expired ");
	  	}
	  	catch (Exception exeptionForCertificateExpiry)
	  	{
		    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception during expiry checking - "+exeptionForCertificateExpiry.getMessage(), 1578);
		    finalResult = finalResult.concat("The signer certificate expiry is unknown ");
	  	}

	  	//Get the trust credential for certificate
	  try
	  {
		if(cert == null)     //check trusty only if the certfiicate is present
		{
			trustStatus = 2;
			finalResult = finalResult.concat("and trust status is unknown.");
			return false;
		}
		lTimeinSeconds = new java.util.Date().getTime();
		// Trust is checked with the verifier's certificate chain and the validation providers that
		// loadServerConfig read at class load; those providers are null when no provider count was
		// configured.
		Certificate[] arrCertsForExp = pathValidator.getCertificateChain();
		// set the validation providers here
		pathValidator.setCspInfos(validationProviders);
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "about to check trust", 1603);
		if(pathValidator.isSignerCertTrusted2(cert,null,arrCertsForExp,null,null))
		{
			trustStatus = 0;  //set the trusted status based on the trust
		}
		else
		{
			trustStatus = 1;  //set to not trusted
		}
		lTimeinSeconds = (new java.util.Date().getTime() - lTimeinSeconds);
		nTrustDuration = lTimeinSeconds;
		if(trustStatus == 1)
		{
	    	finalResult = finalResult.concat(" and untrusted.");
			return false;
		}
	  }
	  catch(SecurityCoreException exeptionForCertificateTrust)
	  {
	    trustStatus = 2;
		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception in path validation - "+exeptionForCertificateTrust.getMessage(), 1624);
	    finalResult = finalResult.concat("and "+exeptionForCertificateTrust.getMessage());
	    return false;
	  }
	  catch(Exception exeptionForCertificateTrust) // for all other exception types
	  {
	    trustStatus = 2;
	    Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception during trust checking - "+exeptionForCertificateTrust.getMessage(), 1632);
		finalResult = finalResult.concat("and trust status is unknown.");
	    return false;
	  }

		//check for revocation
	  if(doValidationChecking == true)
	  {
	    try
	    {
	      lTimeinSeconds = new java.util.Date().getTime();
			// Self-signed certificates skip the CRL lookup and count as not revoked (0).
			if(pathValidator.isSelfSigned())
			{
				new CrlStatus();
				revocationStatus = 0;
			}
			else
	      		revocationStatus = checkRevocation();
	      lTimeinSeconds = (new java.util.Date().getTime() - lTimeinSeconds);
	      nRevocationDuration = lTimeinSeconds;
	    }
	    catch(Exception ex)
	    {
	      revocationStatus = 2;
	      Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception during revocation checking - "+ex.getMessage(), 1659);
	    } // end of catch()

	    // Status 1 appends the reason from the first CRL entry when one can be resolved. Status 2
	    // is reported as unknown, and both return false.
	    switch(revocationStatus)
	    {
			case 0:
			{
				finalResult = finalResult.concat(", trusted and not revoked.");
				return (signerExpired);
			}

			case 1:
				finalResult = finalResult.concat(", trusted but revoked.");
				try
				{
					finalResult = finalResult.concat(" The revocation reason is '"+
					                                 new CrlReasonResolver().getReasonDescription(
					    crlEntries[0]) +
					                                 "'.");
				}
				catch(Exception ex)
				{
					finalResult = finalResult.concat(" No revocation reason available.");
				} //cases where there are no reason
				return false;

			case 2:
			{
				finalResult = finalResult.concat(", trusted but revocation status is unknown.");
				return false; //unknown revocation status
			}

			default:
			{

	        	return signerExpired;
			}
	    } // end of switch(nRevocationStatus)
		} // end of if for  "doValidationChecking == true"
	    else //revocation checking not done here
		{
    		//reset the values to default wrt revocation checking
	    	revocationStatus = 2;
    		finalResult = finalResult.concat("and trusted but revocation checking was not done.");
    		return signerExpired; //expiry checking is always done
	  	}
	}

	/**
	 * Gets the data file name
	 */
	public String getDataFileName(int iIndex)
	{
		// Returns the data file path stored for the signature; this can be null for detached
		// parallel signatures, or name a file already deleted when intermediate files were not
		// kept.
		if (iIndex == 0)
			iIndex = 1;

		if(dataFileNames.length < sortedIndexes[iIndex - 1].intValue())
			throw new NullPointerException("Data File is not available for specified signature number.");

		return (dataFileNames[sortedIndexes[iIndex - 1].intValue()]);
	}

    /**
	 * Gets details of the signer's certificate
	 * @return ClSigningDetails object
	 * @throws NullPointerException if not signer has an associated certificate
	 */
	public ClSigningDetails getSignerCertificateDetails(int iIndex)
		 throws NullPointerException
	{
		// Throws NullPointerException when no signer details were stored, for example when the
		// signer certificate was missing.
		if(iIndex == 0)
			iIndex = 1;

		if(signerDetailsArray[sortedIndexes[iIndex - 1].intValue()] == null)
			throw new NullPointerException("Signer Certificate is not initialized.");

		return (signerDetailsArray[sortedIndexes[iIndex - 1].intValue()]);
	}

	/**
	 * Returns the content embedded in the signed data, or null when the lookup fails or there is
	 * none. asnSignedDataArray[0] is filled as a side effect for the caller.
	 */
	public byte[] getSignedData(ASNSignedData[] asnSignedDataArray, String strFileName,
		Pkcs7Utils signalysis)
		throws Exception
	{

		byte[][] userData = new byte[1][];
		if (signalysis.getSignerInfoDetail(strFileName,null,null,
			asnSignedDataArray,userData))
		{
			if (userData[0] != null)
			{
				Logger.log("lannenor.application.common", "MultVerify.pj",
					"INF", "getsignerinfo details:"+userData[0].length, 1724);
				return userData[0];
			}
			else
			{
				Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "getsignerinfo: user data not found:", 1729);
				return null;
			}
		}
		return null;
  	}

	//orders the result indexes by the signing times
	private void sortByDate()
	{
		// Sorts only the index map, using DateComparator over signingTimes; signatures keep their
		// result slots, and getters see them in the comparator's order.
		DateComparator comparator = new DateComparator();
		comparator.m_dateArray = signingTimes;
		Arrays.sort(sortedIndexes, comparator);
	}

	/**
	 * Returns false on missing inputs or any exception. A non-empty base64 string takes precedence
	 * over srSignature, and attachData combines the message file with the signature into
	 * strSignedFileName.
	 */
	public boolean combineDataNSignature(byte [] srSignature,
			                String strBase64EncodedSignature,   //base64encoded sao
			                String strMsgFileName,          // file name
			                String strSignedFileName)  // for the signed file
	{
		int iLength = 0;
		//copy data to buffer
		if(srSignature == null && strBase64EncodedSignature == null)
			return false;
		if(strMsgFileName == null || strSignedFileName == null)
			return false;
		byte[] socket_chars = null;

		try
		{
			if(strBase64EncodedSignature != null && strBase64EncodedSignature.length() > 0)
				socket_chars = this.base64.decode(strBase64EncodedSignature.getBytes(), 0, strBase64EncodedSignature.length());
			else
				socket_chars = srSignature;

			Pkcs7Utils signalysis = new Pkcs7Utils();
			signalysis.attachData(strMsgFileName, socket_chars, strSignedFileName);
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "CombineDataNSignature: Exception got "+ex.getMessage(), 1071);
			return false;
		}

		return true;
	}


	/**
	 * Returns the Signature in ASN byte format
	 * @param strSignedFileName String indicating signed filename
	 * @param strSignatureFileName String indicating detached signature filename
	 * @return String containing the String equivalent obtained from Base64Encoder
	 */
	public String  detachSignatures(String strSignedFileName,
			                 String strSignatureFileName)
	{
		// Both file names must be non-empty, otherwise null is returned. detachData writes the
		// content to strSignatureFileName and returns the signature bytes, which are then
		// base64-encoded; any exception gives null.
		byte[] srSignature = null;
		//copy data to buffer
		if(strSignedFileName != null && strSignedFileName.length() > 0)
		{
		}
		else
			return null;

		if(strSignatureFileName != null && strSignatureFileName.length() > 0)
		{
		}
		else
			return null;

		try
		{
			srSignature = null;
			Pkcs7Utils signalysis = new Pkcs7Utils();
			srSignature = signalysis.detachData(strSignedFileName, strSignatureFileName, false);
			return this.base64.encodeBytes(srSignature);
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "detachSignatures: Exception got "+ex.getMessage(), 1104);
			return null;
		}
	}

	public String getRevocationReasonInfo(int index)
	{
		if (index==0)
			index = 1;
		return revocationReasons[sortedIndexes[index-1].intValue()];
	}

	public Date getRevocationTime(int index)
    {
		if (index==0)
			index = 1;
		return revocationTimes[sortedIndexes[index-1].intValue()];
    }

	/**
	 * Returns the location of the signing event. It will be null unless
	 * VerifyMultiSignedDocument() has been called.
	 *
	 * @param iIndex
	 * @return String stating the location of signing
	 */
	public String getLocationForSigning(int iIndex)
	{
		if(iIndex == 0)
			iIndex = 1;

		return locationsForSigning[sortedIndexes[iIndex - 1].intValue()];
  	}


	/**
	 * This method can be used to set the threshold time
	 * @param thresholdTime threshold time in milliseconds
	 */
	public void setThresholdTime( long thresholdTime )
	{
		// Value is in milliseconds; 0 turns the threshold check off, and initState sets it back to
		// THRESHOLD_TIME on construction.
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF",
			"threshold time set to " + thresholdTime, 1157);
		this.thresholdTime = thresholdTime;

	}

	/**
	 * The first two hex digits, XORed with 0xac, give the package id, and the next two give the
	 * package number. For example, "AD05" gives 0xAD ^ 0xAC = 1 and package number 5. A key
	 * shorter than four characters or with non-hex digits throws, and the exception is logged and
	 * rethrown; an empty or null key returns false.
	 */
	private boolean loadLicenseKey(String licenseKey) throws Exception
	{
		if(licenseKey == null || licenseKey.length() == 0)
			return false;

		int packageId = 0;
		try{
			String str = licenseKey.substring(0,2);
		  	String str1 = licenseKey.substring(2,4);
			packageId = (int)Long.parseLong(str,16);
		  	int iT1 = 0xac;
		  	packageId = packageId ^ iT1;
		  	int packageNo = (int)Long.parseLong(str1,16);

		  	if(needsTimeCheck || licenseId != packageId || licenseValid != true)
		  	{
		    	licenseValid = licenseInstaller.isLicenseValid(packageId, packageNo);
		    	licenseId = packageId;
		    	needsTimeCheck = licenseInstaller.isEvalKeyChecked();
		    	lastKeyChecked=licenseInstaller.getLastKeyChecked();

		    	if(!licenseValid)
		      		throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
		  	}
		  	if(lastKeyChecked.substring(5,10).compareTo("00-00") == 0)
			noExpiry = true;
		}
		catch(Exception exception)
		{
			Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "This license could not be validated : "+exception.toString(), 1182);
			packageId = 0;
			throw exception;
		}

		return true;
	}

	/**
	 * Looks for TELLFILEPATHSTRING/properties/SERVER_CFG_FILE under java.home and, if opening it
	 * fails, under user.home. It then builds validationProviders from numbered keys, 1-based, of
	 * the form VALIDATION_PROVIDER_KEY + "1.keystore.2.trustedAlias.3". It returns true once
	 * providers are built, whatever the JCA authorisation result, and false on any load or parse
	 * failure.
	 */
	private static boolean loadServerConfig()
    {
			try
	    {
    		InputStream fis = null;
        Properties propertyObj = new Properties();

        String strFileSepr = null;
        boolean gotPath = true;
				int iNumberOfValidationProviders = 0;

        //Get File Separator
        try
        {
            strFileSepr = System.getProperty( "file.separator" );
        }
        catch(Exception e)
        {
            Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "System.getProperty() for file separation failed"+e.getMessage(), 1204);
            return false;
        }

		try
		{
			configPath = System.getProperty("java.home");
			if(configPath != null)
			{
				configPath = configPath.concat(strFileSepr + TELLFILEPATHSTRING + strFileSepr + "properties" + strFileSepr + SERVER_CFG_FILE);
				fis = new FileInputStream(configPath);
			}
			else
			{
				Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Error-java.home is not present", 1211);
				return false;
			}
		}
		catch(Exception exceptionn)
		{
			try{

				configPath = System.getProperty("user.home");
				if(configPath != null)
				{
					configPath = configPath.concat(strFileSepr + TELLFILEPATHSTRING + strFileSepr + "properties" + strFileSepr + SERVER_CFG_FILE);
					try
					{
						fis = new FileInputStream(configPath);
					}
					catch(Exception exceptionn1)
					{
						Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception - "+exceptionn1.getMessage(), 1232);
					}
				}
				else
				{
					Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Error-user.home is not present", 1223);
					return false;
				}
			}
			catch(Exception exception)
	      	{
			    	Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Could not read the user.home ( do not have the permission to do that"+exception.getMessage(), 1236);
			    	gotPath = false;
			}
		}
        	//try to load the properties
        	try
        	{
            		if(fis == null)
            		{
		             	// the configuration file could not be opened
		             	Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "The tellus.servercfg file could not be located", 1243);
	            	}

            		// try to load the properties
           	 		propertyObj.load(fis);
			      	fis.close();
 				fis = null;
        	}
        	catch(FileNotFoundException fnfe)
        	{
            		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "tellus.servercfg properties file not found!"+fnfe.getMessage(), 1249);
            		return false;
        	}
        	catch(Exception e)
        	{
            		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Failed to load server cfg properties file."+e.getMessage(), 1253);
            		return false;
        	}
        	try
        	{
            		String str = propertyObj.getProperty(VALIDATION_PROVIDER_COUNT_KEY);
				// A missing or non-numeric provider count is logged and leaves zero providers, so
				// the loop below does not run.
				Integer inNumberOfValidationProviders = new Integer(str);
				iNumberOfValidationProviders = inNumberOfValidationProviders.intValue();
            		validationProviders = new WatermarkedBlock[iNumberOfValidationProviders];
        	}
        	catch(Exception e)
        	{
            		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "No Validation provider is configured yet", 1267);
        	}

        	//get the values of keyword/alias pair
        	for(int i = 0; i< iNumberOfValidationProviders; i++)
        	{
            		//getthe provider string
            		String str = propertyObj.getProperty(VALIDATION_PROVIDER_KEY + (i+1));
				String strNumberOfKeystores = propertyObj.getProperty(VALIDATION_PROVIDER_KEY + (i+1) + ".keystore.count");
				// A missing keystore count for a listed provider throws NumberFormatException,
				// which the outer catch turns into a false result.
				Integer inNumberOfKeystores = new Integer(strNumberOfKeystores);
				int iNumberOfKeystores = inNumberOfKeystores.intValue();
				CredentialInfo[] objKeystores = new CredentialInfo[iNumberOfKeystores];
				for(int j = 0;j < iNumberOfKeystores; j ++)
				{
					String strKeystoreName = propertyObj.getProperty(VALIDATION_PROVIDER_KEY + (i+1) + ".keystore." + (j+1) + ".name");
					String strKeystorePassword = propertyObj.getProperty(VALIDATION_PROVIDER_KEY + (i+1) + ".keystore." + (j+1) + ".password");
					//get the ALIAS list for this provider
	                int iAliasListCount = 0;
	                Integer inAliasCount = null;
	                // A missing or invalid alias count means no alias list, so objAliasArray stays
	                // null for that keystore.
	                try
	                {
		                String strAliasCount = propertyObj.getProperty(VALIDATION_PROVIDER_KEY
		                	 + (i+1) + ".keystore." + (j+1) + ".trustedAlias.Count");
	                	inAliasCount = new Integer(strAliasCount);
	                	iAliasListCount = inAliasCount.intValue();
	                }
	                catch(Exception e)
	                {
	                		//no entry
	                		iAliasListCount = 0;
	                }
				String[] objAliasArray = null;
	                if(iAliasListCount <= 0)
	                		objAliasArray = null;
	                else
	                {
	                	Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "iAliasListCount="+iAliasListCount, 1305);
		                objAliasArray = new String[iAliasListCount];
		                for(int k = 0; k < iAliasListCount; k ++)
		                {
		                    String strAliasName = propertyObj.getProperty(VALIDATION_PROVIDER_KEY
		                    + (i+1) + ".keystore." + (j+1) + ".trustedAlias." + (k+1));
		                    objAliasArray[k] = new String(strAliasName);
		                }
	                }
					// The first CredentialInfo argument is the keystore name with spaces replaced
					// by underscores; the unchanged name is passed second.
					String strTempKeystoreName = strKeystoreName.replaceAll(" ", "_"); //replace spaces with _
					objKeystores[j] = new CredentialInfo(strTempKeystoreName, strKeystoreName, strKeystorePassword,
							objAliasArray);
				}
				validationProviders[i] = new WatermarkedBlock(str, objKeystores);
        	}

					AuthKey.setJcaAuthStatus(0x81, "ddd-000-30,0b7-7d5-10");
					if(!AuthKey.isJcaAuthorized())
					{
						Logger.log("lannenor.application.common",
					  	"MultVerify.pj", "INF", "getJCAAuthStatus returned false", 1329);
					}
					else
					{
						Logger.log("lannenor.application.common",
						  "MultVerify.pj", "INF", "getJCAAuthStatus returned true", 1331);
					}

            		return true;
        	} // end of outer try
        	catch(Exception exceptionOuter)
        	{
            		Logger.log("lannenor.application.common", "MultVerify.pj", "ERR", "Exception - "+exceptionOuter.toString(), 1335);
            		return false;
        	}

	}

    /**
     * Single shared verifier holding the signature, data file and selected signer for the current
     * pass; every method reads results from it after verify().
     */
    private Verifier pathValidator = null;
	private Base64 base64 = null;
	private byte[] signatureBytes = null;
    /**
     * Maximum allowed gap in milliseconds between client signing time and server time.
     */
    private long thresholdTime;
	private static boolean noExpiry = false;
	private String dataFileName = null;
	private static WatermarkedBlock[] validationProviders = null;
    private boolean validationChecking;
	private int opType;

	/**
	 * Per-signature working state, rewritten for each signer and copied into the arrays below by
	 * storeResult. Status 2 means unknown or not checked.
	 */
	private int dataIntegrityStatus = 2;
	private int trustStatus = 2;
	private boolean signerExpired = false;
	private boolean transactionValid = true;
	private boolean thresholdCheckPending = true;

    private int revocationStatus = 2;
	private String finalResult = null;
	private  Certificate[] chainCerts = null;
	private int[] revocationResponse = null;
	private Date clientSigningTime;
	/**
	 * Revoked entries from the last revocation check; only index 0 is read, to get the revocation
	 * date and reason.
	 */
	private X509CRLEntry[] crlEntries = null;

	private ClSigningDetails signerDetails = null;
	private G clientTimeException = null;

	//for multi signature support
	private int[] integrityStatuses = null;
	private int[] trustStatuses = null;
	private int[] expiryStatuses = null;
	private boolean[] transactionLapsed = null;
	private int[] revocationStatuses = null;
	private String[] resultStrings = null;
	private Date[] signingTimes = null;
	private ClSigningDetails[] signerDetailsArray = null;
	private String[] dataFileNames = null;
	private String[] reasonsForSigning = null;
    private String[] locationsForSigning = null;
    private String[] revocationReasons = null;
    private Date[] revocationTimes = null;
	private G[] clientTimeExceptions = null;
	private X509Certificate[] timeStampCerts = null;
	private TSToken[] timeStampTokens = null;

    /**
     * Maps 1-based getter positions, minus one, to slots in the result arrays; it starts as the
     * identity and is reordered only by sortByDate.
     */
    private Integer[] sortedIndexes = null;
	private boolean arraysAllocated = false;


	private Date serverDate = null;

	public long nDBDuration = 0;
	/**
	 * Elapsed times in milliseconds of the last verify, trust and revocation steps.
	 */
	public long nVerfDuration = 0;
	public long nTrustDuration = 0;
	public long nRevocationDuration = 0;

	private static final String TEMP_FILE_PREFIX = "Tellus";
	private static final String LICENSE_INVALID_MESSAGE = "License could not be validated";
	private static final String THRESHOLD_TIME_KEY = "tellus.server.ThresholdTime";
	private static final String THRESH_HOLD_TIME_KEY = "tellus.server.ThreshHoldTime";
	private static final String VALIDATION_PROVIDER_COUNT_KEY = "tellus.server.validation.provider.count";
	private static final String VALIDATION_PROVIDER_KEY = "tellus.server.validation.provider.";
	private final static String SERVER_CFG_FILE = "tellus.servercfg";
	/**
	 * Path name for the servercfg file
	 */
	private static String configPath = null;
	private final static String TELLFILEPATHSTRING = "lannenor";
    /**
     * Default threshold of 120000 ms, which is two minutes.
     */
    private final static long THRESHOLD_TIME = 120000;
	private static boolean jcaLicenseStatus  = true;


	/**
	 * This block must stay after the static field initializers above. Java runs static
	 * initializers in textual order, so initializers placed after it, such as configPath = null,
	 * would overwrite what loadServerConfig set. The security provider is registered only when the
	 * configuration loaded successfully.
	 */
	static
	{
		Logger.log("lannenor.application.common", "MultVerify.pj", "INF", "In static code", 138);
		jcaLicenseStatus = loadServerConfig();
		if(jcaLicenseStatus == true)
		{
			try
			{
				Security.addProvider(new TellusProvider());
			}
			catch(Exception e)
			{
				Logger.log("lannenor.application.common",
						"MultVerify.pj",
						"ERR",
						"This License could not be validated: "+e.getMessage(),
						150);
				jcaLicenseStatus = false;
			}
		}
		Logger.log("lannenor.application.common",
					"MultVerify.pj",
					"INF",
					"JCA license status : "+jcaLicenseStatus,
					155);
	}

	/**
	 * Empty nested class used only by the _className initializer to reach the enclosing class.
	 */
	static class Marker {}
}
