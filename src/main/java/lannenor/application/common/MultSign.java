/*
 * Produces PKCS#7 signatures, either with the content attached or detached, through a Signer, and
 * gates every instance behind a license check that runs in each constructor. The license result is
 * cached in static fields that all instances share. checkLicense also resets per-instance state
 * and reads the parallel-signing flag from tellus.servercfg. Provider and algorithm must be set
 * before AskCertificate, which creates the signer interactively, or through loadSigningKey in
 * silent mode. The sign methods stage data in temporary files, inspect any existing signatures
 * with Pkcs7Utils, and write through doSign, then report through getSignature and getStatusString.
 */
package lannenor.application.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.cert.Certificate;
import java.util.Properties;

import lannenor.DeskSealLogger;
import lannenor.ExceptionFactory;
import lannenor.FileUtil;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.Signer;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.CertSelection;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

public class MultSign {

	static ClassHolder classHolder = new ClassHolder();
	/**
	 * getClass() yields ClassHolder, and its declaring class is MultSign. This gives
	 * "lannenor.application.common.MultSign" without naming the class literally.
	 */
	public static String _className = classHolder.getClass().
    getDeclaringClass().getName();
	
	// Watermark Implementation 
	static Class watermarkClass = null;
	/**
	 * Instance of the class returned by WMDummy.checkwm, created once in the static initializer;
	 * it stays null if that creation fails.
	 */
	public static IWaterMark _wmobj = null;
	
	/**
	 * License cache shared by every instance: checkLicense skips revalidation only when
	 * evalKeyChecked is false, the requested mode equals licensedMode and the last check passed.
	 */
	protected static int licensedMode = 0;
	protected static boolean evalKeyChecked = false;
	protected static boolean licenseValid = false;
	protected static String lastKeyChecked = null;
	protected static Class cachedClass = null;
	protected static LicenseInstaller licenseInstaller = null;
	
    /**
     * Runs once per class load. It must finish before any constructor, because checkLicense reads
     * licenseInstaller and the cache flags set here.
     */
    static
    {
    	try {
    		watermarkClass = (new WMDummy()).checkwm();
    		_wmobj = (IWaterMark)watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}

    	// Setting evalKeyChecked to true forces the first checkLicense call to validate, whatever
    	// mode it asks for.
    	evalKeyChecked = true; 
    	licenseValid = false;
    	lastKeyChecked = null;
    	cachedClass = null;
    	licenseInstaller = null;
    	
    	try {
			licenseInstaller = new LicenseInstaller();
		} catch (  Exception e ) {
			Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR",
					e.toString() ,  60 );
			new LicenseValidationException(  "Licensing control failed to initiate" );
		}
    }
	
	/**
	 * Set to "success" by checkLicense and at the start of each attached or detached sign call,
	 * and replaced by failure text when a step fails.
	 */
	protected String status;

	/**
	 * Stays null until AskCertificate or loadSigningKey creates it. Once it is set, setProvider
	 * and setAlgorithm throw, and the reason, location and timestamp setters act on it directly
	 * instead of buffering.
	 */
	private Signer signer = null;

	private String algorithm = null;

	private String provider = null;

	/**
	 * Reason and location are buffered here only while no signer exists; they are copied into the
	 * signer when it is created.
	 */
	protected String reason = "";

	protected String location = "";

	private boolean allowExpiredCert = false;

	private boolean silentMode = false;
	
	private boolean coSigning = false;

	/**
	 * Base64 text of the last signature; set by in-memory attached signing and by successful
	 * detached signing, but not by file-to-file attached signing.
	 */
	private String signature;

	/**
	 * Key information used by doSign's initSign, taken from signer.getKeyInfo or CertSelection.
	 * The certificate getters prefer it over the signer's own key info.
	 */
	protected CertificateInfo signerInfo;

	private Base64 base64Codec;

	private lannenor.security.core.timestamp.TSParameters tsParams = null;
	
	/**
	 * One-element out-parameter filled by Pkcs7Utils.getSignerInfoDetail with the existing signed
	 * data. It is set back to null when the input has none, and doSign hands element 0 to the
	 * signer only for sequence number 0.
	 */
	private ASNSignedData m_SignedData[] = null;
	
	private boolean m_blnAttributes = true;
	
	/**
	 * When true, signDataAttached treats its input bytes as content rather than a file path, and
	 * the String form of signDataDetached treats its first argument as content.
	 */
	private boolean inMemory = false;
	
	protected static final String TEMP_PREFIX = "Tellus";

	private static final String SERVER_CFG_KEY = 
		"tellus.servercfg";
	
	private static final String SIGN_PARALLEL_KEY = 
		"tellus.signparallel";
	
	/**
	 * Sequence number 0 is also the only value for which doSign passes stored signed data to the
	 * signer.
	 */
	private static final int DEFAULT_SIGNATURE_NUMBER = 0;
	
	private static final String KEY_READ_ERROR = "Cannot read signing key";
	
	private static final String ALGORITHM_INIT_ERROR = 
		"Cannot initialize the algorithm after the signing key is set";
	
	private static final String PROVIDER_INIT_ERROR =  
		"Cannot initialize the provider after the signing key is set";
	
	static class ClassHolder {
	}
	
	private String signingProvider = null;
	private String providerName = null;
	private String providerPassword = null;
    
	/**
	 * Uses the fixed digest value 131, as the no-argument constructor does; a failed license check
	 * makes construction throw.
	 */
	public MultSign(final int p_iLicenseMode) 
	throws Exception {
	
		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");

        checkLicense( p_iLicenseMode, 131);
	}
	
	
	/**
	 * License mode 0 with the same fixed digest value as the constructor above.
	 */
	public MultSign() 
	throws Exception {
		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	
        checkLicense( 0 , 131);
	}


	/**
	 * The only constructor that lets the caller choose the digest value passed to the license
	 * check.
	 */
	public MultSign(  final int p_iLicenseMode , final int p_iDigestAlgo )
	             throws Exception {

		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		checkLicense( p_iLicenseMode, p_iDigestAlgo);
	}


   /*
    * Validates the component license and resets the signing state
    */
   	private void checkLicense( final int p_iLicenseMode ,
							   final int p_iDigestAlgo )
   	                    throws  Exception {

        // Validation runs through licenseInstaller; the per-instance reset below runs on every
        // call, even when the cached result is reused.
        Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,  "Checking License for : " + 
        		                p_iLicenseMode  , 121 );

        AuthKey.setJcaAuthStatus( 129L, "ddd-000-30,0b7-7d5-10");

        // check for various parameters to avoid rerunning the validation
        if ( evalKeyChecked || 
        	 MultSign.licensedMode                   != p_iLicenseMode ||
        	 !MultSign.licenseValid ) {

		    // Example: after class load evalKeyChecked is true, so the first call validates. If
		    // the installer then reports evalKeyChecked false and the license is valid, a later
		    // instance with the same mode skips this block.
		    licenseValid = licenseInstaller.isLicenseValid( p_iLicenseMode,
                    p_iDigestAlgo );
            licensedMode  = p_iLicenseMode;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();

            // A failed license leaves licenseValid false, so the next constructor call validates
            // again; this exception makes the constructor fail.
            if ( false == licenseValid ) {
		    		throw new LicenseValidationException(
		            "Missing / Incorrect E-Lock Component License" );
            }
        }

        // Resets the per-instance signing state, so a new instance never starts from earlier
        // signed data.
        status = new String("success");
		signerInfo = null;
		this.m_SignedData = null;
		// Read from configuration on each construction; setCoSigning can override it afterwards.
		this.coSigning = isParallelSigning();
		this.m_blnAttributes = true;
		
		try
		{
			base64Codec = new Base64();
		}
		catch(Exception e)
		{
			status = e.getMessage();
			throw e;
		}
    }
	
	protected void finalize()
	{
		signer = null;
		this.m_SignedData = null;
	}
	
	
	/**
	 * Only applied when the signer is created, so changing it after AskCertificate does not affect
	 * the existing signer.
	 */
	public void setSigningAttributeForSigning(final boolean TurnOn)
	{
		this.m_blnAttributes = TurnOn;
		Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" , 
						 "Signing Attributes " + (TurnOn?"enabled":"disabled"),  
				        151 );
	}
	public boolean getSigningAttributeForSigning()
	{
		return this.m_blnAttributes;
	}

	
	/**
	 * Also decides whether signDataAttached deletes its temporary files and fills the signature
	 * field.
	 */
	public void setInMemoryMode( final boolean p_blnUsememory )
	{
		Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" , 
				 "InMemory mode set to :"+p_blnUsememory ,
			      166  );
		
		inMemory = p_blnUsememory;
	}
	
	/*
	 * signDataAttached([InputString if Input File is empty] , Output file)
	 * sets the signature if signing succeeds, else the status tells the failure
	 */
	public boolean signDataAttached(final String p_strdata,
								  final String p_strOutputFileName ) {

		try {
            // Converts the string to UTF-8 bytes; when in-memory mode is off, those bytes are
            // later turned back into a file path with the platform charset.
            return signDataAttached( p_strdata.getBytes( "UTF-8" ),
            							p_strOutputFileName);
		} catch (UnsupportedEncodingException e) {
			Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	        		"UTF-8 Encoding is not supported in your syatem" ,
	        		179 );
            // Falls back to the platform default charset when UTF-8 encoding fails.
            return signDataAttached( p_strdata.getBytes(),
            							p_strOutputFileName);
		}
	}


	/*
	 * Real Signing Functions
	 */
	public boolean signDataAttached(final byte[] p_sourceBytes, 
								 final String p_strOutputFileName ) {
		// Flow: stage the input, make sure a signer exists, read any existing signer info from the
		// input, choose a sequence number, then write through doSign. It returns false and records
		// status on failure instead of throwing.
		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");

		boolean result = false;
    	
		FileOutputStream fos = null; 
		File cpTempFile = null;
		File tempFile = null;
		
		String outFN = null;
		
		// Needs source bytes and either an output name or in-memory mode; otherwise it only sets
		// status to "Invalid parameters" and returns false.
		if( p_sourceBytes != null && (p_strOutputFileName != null || inMemory) ) {
			this.status = "success";
			try {
				
				String inFileName;
				
				if(inMemory)
				{
					// In-memory mode writes the content to a temporary input file; a second
					// temporary file receives the output when no output name is given.
					tempFile = File.createTempFile(TEMP_PREFIX, null);
					inFileName = tempFile.getAbsolutePath();
					
					fos = new FileOutputStream( inFileName );
					fos.write( p_sourceBytes );
					fos.close();
					
					if ( p_strOutputFileName == null || p_strOutputFileName.length() == 0 ) {
						cpTempFile = File.createTempFile(TEMP_PREFIX, null);
						outFN = cpTempFile.getAbsolutePath();
					} else {
						outFN = p_strOutputFileName;
					}
				}
				else
				{
					// Outside in-memory mode the bytes are a file path, decoded with the platform
					// charset.
					inFileName = new String( p_sourceBytes );
					outFN = p_strOutputFileName;
				}
						
				// Creates the signer if it is still missing; a failure goes to the catch below
				// with status already set by AskCertificate.
				this.AskCertificate();
				
				Pkcs7Utils _pUtils = new Pkcs7Utils();
				// Single-element arrays act as out-parameters for getSignerInfoDetail.
				int[] signerIndex = new int[1];
				int[] numofsigns  = new int[1];
				signerIndex[0] = 0;
				numofsigns[0]   = 0;

				// The array and its element are reused across calls on the same instance and
				// created only when missing.
				if ( m_SignedData == null ) {
                   m_SignedData = new ASNSignedData[1];
				}

				if ( m_SignedData[0] == null ) {
					m_SignedData[0] = new ASNSignedData();
				}

				byte[][] appData = new byte[1][];
				
				boolean blnSuccess = false ;
				// A true result means the input already holds signed data; its signer index,
				// signature count, signed data and application data are now in the arrays.
				blnSuccess = _pUtils.getSignerInfoDetail( inFileName , signerIndex , numofsigns , m_SignedData , appData );
				if (blnSuccess) {
				    
	                if (appData != null)
	                	
	                	Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	    		        		"getsignerinfo details:" +appData[0].length ,
	    		        		  257 );
	                else
	                	Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	    		        		"getsignerinfo: user data not found:" ,
	    		        		  259 );
	                
	                // Chooses the sequence number. Example: a count of 1 with signerIndex 2 calls
	                // doSign(3, ...) without application data. Every other case uses 0 with
	                // appData[0], so doSign feeds the stored signed data and those bytes to the
	                // signer.
	                if( numofsigns[0] == 1) {
		            	//more signature exists do signing after those signature
                		if ( signerIndex[0] > 0 ) {
                			result = doSign( (signerIndex[0] + 1) , inFileName, outFN, null);
                		} else {
                			result = doSign(DEFAULT_SIGNATURE_NUMBER , inFileName, outFN, appData[0]);
                		}
		            } else  {
		            	result = doSign(DEFAULT_SIGNATURE_NUMBER , inFileName, outFN, appData[0]);
		            }
					 
				} else {
					// no existing signer info could be read, so sign as the first signer
					
					m_SignedData = null;
					
					// multi signing enabled, so do signing with incl.
					if ( this.coSigning  ) {
					
						 // With co-signing on, the sequence is 0, but m_SignedData was just
						 // cleared, so doSign passes no earlier signed data. Otherwise the content
						 // is signed as sequence 1.
						 result = doSign(DEFAULT_SIGNATURE_NUMBER, inFileName, outFN, null);
					} else {
						 result = doSign(1, inFileName, outFN, null);
					}
				}

				// Read back data if InMemory is set
				if(inMemory)
				{
					// Reads the output back before deleting the temporary files; an output file
					// named by the caller is kept.
					byte[] b = FileUtil.readFile(outFN);
					
					// cleaning intermediate files
					if(tempFile != null)
						tempFile.delete();
					if(cpTempFile != null)
						cpTempFile.delete();
					
					// setting signature for returning
					signature = base64Codec.encodeBytes( b );
				}
				
				// An unsuccessful doSign still reaches here with status set by doSign.
				return result;
			} catch (Exception e) {
			    
			    // Cleans up the staged files and builds the status from the exception message,
			    // turning backslashes into '~'. Example: "C:\a" becomes "Signing failed: C:~a".
			    Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
		        		"Exp : "+e.toString(),
		        		  308 );

				try {
					if(fos != null)
						fos.close();
				} catch (Exception ce) {}
				if(tempFile != null)
					tempFile.delete();
				if(cpTempFile != null)
					cpTempFile.delete();
				this.status = new String("Signing failed");
				if ( e.getMessage() != null ) {
					status = status.concat(": ");
					
					String replacedMsg = new String(e.getMessage()).replace('\\', '~');
					status = status.concat(replacedMsg);
					DeskSealLogger.log(3, status, null);
					
				}
			}
			
		} else {
			
			this.status = new String("Invalid parameters");
		}
		return result;
	}


	/*** signedDataDetached([File containing data to be signed] ,
	 *                      [content to be embedded in base encoding]
	 *                      [content to be embedded in raw form])
	 * signnature would be retrievable ones success. else status would be
	 * failed
	 */
	public boolean signDataDetached(final String strSourceFile, 
			                     final String encodedContentData , 
			                     final byte[] rawContentData ) {
        
		// Builds a detached signature in three steps: attach the extra content to the source into
		// a temporary file, sign that file attached, then strip the content with detachData and
		// keep the Base64 result.
		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");
		
		boolean result = false;
        
		File tempFile = null;  
		File outFile = null;

		String tmpInputFile = null;
		String outFileName = null;
		File tempFileInput = null;
		
		FileOutputStream fos = null;
		
		// A null source leaves status untouched and returns false.
		if( null != strSourceFile ) {

			this.status = "success";
			
			try
			{
			    String strInputFileName;
			    
			    // In-memory mode treats the argument as content and writes it as UTF-8 to a
			    // temporary input file.
			    if(this.inMemory)
			    {
			    	tempFileInput = File.createTempFile(TEMP_PREFIX, null);
			    	strInputFileName = tempFileInput.getAbsolutePath();
					
					fos = new FileOutputStream( strInputFileName );
					fos.write( strSourceFile.getBytes( "UTF-8" ) );
					fos.close();
			    }
			    else
			    {
			    	strInputFileName = strSourceFile;
			    }
			    
				// First convert the argment into byte array
				byte ab[] = null;
		        
		        // Base64 content takes priority when non-empty. Example: an empty encoded string
		        // with raw bytes given uses the raw bytes.
		        if(encodedContentData != null && encodedContentData.length() > 0) {
		        	ab = (byte[])base64Codec.decode(encodedContentData);
		        } else {
		        	
		        	ab = rawContentData;
		        }
			    
	            Pkcs7Utils _pUtils = new Pkcs7Utils();
	            
				// Attach the data first
				if( ab != null ) {
		            tempFile = File.createTempFile(TEMP_PREFIX, null);
		            tmpInputFile = tempFile.getAbsolutePath();
		            
		            _pUtils.attachData( strInputFileName, ab, tmpInputFile);
				}
	
				// sign the message
	            outFile = File.createTempFile(TEMP_PREFIX, null);
	            outFileName = outFile.getAbsolutePath();
	            // In-memory mode is switched off so signDataAttached treats both arguments as file
	            // paths. It is restored afterwards; signDataAttached catches its own exceptions,
	            // so the restore line is reached.
	            boolean _blnTemp = inMemory;
	            inMemory = false;
				if ( tmpInputFile != null ) {

					result = signDataAttached( tmpInputFile, outFileName);
				} else {
					result = signDataAttached( strInputFileName, outFileName);
				}
				inMemory = _blnTemp;
				if(tempFile != null) 
					tempFile.delete();

				if( result ) {

					// Removes the content from the attached output, leaving only the signature
					// bytes, which are stored Base64-encoded.
					byte b[] = _pUtils.detachData( outFileName, null, false );
					if( outFile != null ) 
						outFile.delete();
	
					outFileName = null;
					outFile = null;
	
					this.signature = base64Codec.encodeBytes( b );
				} else {
					if( outFile != null ) 
						outFile.delete();
	
					outFileName = null;
					outFile     = null;
				}

			} catch (Exception e)
			{
				if( tempFile != null )
					tempFile.delete();
				tempFile = null;
	
				if( outFile != null )
					outFile.delete();
				outFile = null;
				outFileName = null;
				tmpInputFile = null;
	
				this.status = new String("Signing failed");
				if ( e.getMessage() != null ) {
					status = status.concat(" due to following reason: ");
					status = status.concat(new String(e.getMessage()).replace('\\', '~'));
				}
			} finally {
				// The staged input from in-memory mode is deleted on both success and failure.
				if( tempFileInput != null )
					tempFileInput.delete();
			}
		} 
		return result;
	}
	


	/*
	 * Writes the given data to a temporary file and signs it detached.
	 */
	public boolean signDataDetached(final byte[] strData, 
            final String encodedContentData , 
            final byte[] rawContentData )	{

		// Writes the bytes to a temporary file and passes its path to the String form, with
		// in-memory mode off so the path is not taken as content.
		IWaterMark wmgen = _wmobj;
		new InvalidWaterMarkException("Invalid watermark for the class.");

		boolean result = false;
	    File tempFile = null;

	    String inputFile = null;

	    // Null data returns false without changing status.
	    if( null != strData ) {
	        try {
	        	
	            tempFile = File.createTempFile(TEMP_PREFIX, null);
	            inputFile = tempFile.getAbsolutePath();
	            
	            FileOutputStream fos = new FileOutputStream( inputFile );
	            fos.write( strData );
	            fos.close();

	            boolean _blnTemp = inMemory;
	            inMemory = false;
	            result = signDataDetached( inputFile, encodedContentData , rawContentData );
	            inMemory = _blnTemp;
	
		        if( tempFile != null ) 
		        	tempFile.delete();	
		        inputFile = null;
	        } catch( Exception e ) {
	        	Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
		        		"signDataDetached: got exception "+e.getMessage(),
		        		  500 );
	        	result = false;
	        	this.status = new String("Signing failed");
	        	if (e.getMessage() != null ) {
					status = status.concat(" due to following reason: ");
					status = status.concat(new String(e.getMessage()).replace('\\', '~'));
	        	}
	        }
	    }
	    return result;
	}

	public String getSignature() {
		return this.signature;
	}

	public InputStream getSignatureStream(){
		
		// Decodes the Base64 text kept by the last successful in-memory or detached sign call.
		byte[] b = (byte[])base64Codec.decode(this.signature);
		return new ByteArrayInputStream(b);
	}

	public String getStatusString() {
		return this.status;
	}
	
	/**
	 * Return whether the signer certificate is trusted
	 */
	public boolean isSignerCertTrusted() {
		
		// Returns the selected flag of signerInfo when set, else of the signer's key info; false
		// while no key has been loaded.
		if(signerInfo==null && signer==null) return false;
		
		if(signerInfo!=null) return signerInfo.selected;
		else return signer.getSigningKeyInfo().selected;
	}
	
	/**
	 * Return the signer certificate chain
	 */
	public Certificate[] getSignerCertificateChain() {
		
		// Same lookup order as isSignerCertTrusted; null while no key has been loaded.
		if(signerInfo==null && signer==null) return null;
		
		if(signerInfo!=null) return signerInfo.certificateChain;
		else return signer.getSigningKeyInfo().certificateChain;
	}
	
	/**
	 * Return the signer certificate
	 */
	public Certificate getSignerCert() {
		
		// Same lookup order; null while no key has been loaded.
		if(signerInfo==null && signer==null) return null;
		
		if(signerInfo!=null) return signerInfo.certificate;
		else return signer.getSigningKeyInfo().certificate;
	}
	
	/**
	 * Set the reason for the signing operation
	 */
	public void setReasonForSigning( final String p_strReason ) {
		
		// Before a signer exists the reason is stored trimmed, so it must be non-null. Afterwards
		// it is masked and sent straight to the signer, and the field is not updated.
		if(signer == null) {
			this.reason = p_strReason.trim();
		} else {

			signer.setServiceId(maskReason( p_strReason ));
		}
	}

	/**
	 * Set the location for the signing operation
	 */
	public void setLocationForSigning(final String p_location ) {
		
		// After the signer exists the text goes to setClientName untrimmed.
		if(signer == null) {
			this.location = p_location.trim();
		} else {

			signer.setClientName( p_location );
		}
	}



/**
 * setProvider: Set the provider. This has to be called before calling AskCertificate()
 * @exception CannotInitProviderException : if called after AskCertificate()
 */
	public void setProvider(final String p_strProvider) throws CannotInitProviderException {
	    
		// The cast relies on ExceptionFactory building the named class.
		if( signer != null ) {
			
			throw (CannotInitProviderException) ExceptionFactory.create(
					"lannenor.application.common.CannotInitProviderException", 
					PROVIDER_INIT_ERROR, 4, null);
		} else {
			
			provider = p_strProvider;
		}
	}


/**
 * setAlgorithm: Set the algorithm. This has to be called before calling AskCertificate()
 * @exception CannotInitAlgorithmException : if called after AskCertificate()
 */
	public void setAlgorithm(final String p_strAlgorithm ) 
	                      throws CannotInitAlgorithmException {
		// Same ordering rule as setProvider: the algorithm is read only when AskCertificate builds
		// the signer.
		if( signer != null ) {
			throw (CannotInitAlgorithmException) ExceptionFactory.create(
			    "lannenor.application.common.CannotInitAlgorithmException",
			    ALGORITHM_INIT_ERROR, 4, null);
		} else {
			
			this.algorithm = p_strAlgorithm;
		}
	}


	/**
	 * Read only by the interactive signer construction in AskCertificate.
	 */
	public void enableExpiredCert(final boolean p_blnEnable)  {
		
		this.allowExpiredCert = p_blnEnable;
	}


	/**
	 *
	 * Sets the silent mode; if the silent mode is true, the signing key will be loaded
	 * through the provider configured in tellus.servercfg
	 */
	public void setSilentMode(final boolean p_blnSilentMode) {
		
		// Must be set before AskCertificate, which checks it only when it creates the signer.
		this.silentMode = p_blnSilentMode;
	}


	/**
	 * Get the credentials to determine whether it is eligible for signing.
	 */

	public void AskCertificate() throws Exception {
		
		// Does nothing once a signer exists, so later changes to silent mode, provider or
		// algorithm are ignored.
		if(signer == null) {
			
			if(silentMode) {
				
				loadSigningKey();
			} else {
				
				try {
					
					// Builds the signer from the chosen algorithm, provider and
					// expired-certificate flag, then applies the buffered attributes flag,
					// timestamp parameters, masked reason and location.
					signer = new Signer(algorithm, provider, true, false, false, this.allowExpiredCert);
					signer.setAttributesEnabled(this.m_blnAttributes);
					
					if(tsParams!=null) signer.setTimestampParameters(tsParams);
					
					// Set the reason and location
		            signer.setServiceId( maskReason(reason) );
					signer.setClientName(location);
					signerInfo = signer.getKeyInfo();
				} catch(Exception e) {
					Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
			        		e.toString(),
			      			  698 );
					// Records the status and rethrows, so callers see the failure and no signer is
					// kept.
					status = new String("Can not perform signing.");
					throw e;
				}
			}
		}
	}


	/**
	 * set the timestamp parameters; if no parameters, pass null
	 * if AskCertificate() has been called, the inherited signer will 
	 * perform the operation; otherwise, the parameter will be stored
	 * and used in the next certificate request. 
	 * @param p_tsParams
	 */
	public void setTSParams(final TSParameters p_tsParams) {
		
		// Before AskCertificate the parameters are buffered for the interactive signer; afterwards
		// they go straight to the existing signer.
		if(signer == null) {
			this.tsParams = p_tsParams;
		} else {
			signer.setTimestampParameters(p_tsParams);
		}
	}
	
	
	/**
	 * set the co-signing attribute
	 * @param p_blnCoSigning
	 */
	public void setCoSigning(final boolean p_blnCoSigning) {
	    
		// Overrides the configuration value read at construction; it decides the sequence number
		// when the input has no readable signer info.
		this.coSigning = p_blnCoSigning;
	}

	

	/**
	 * set the signing provider. 
	 * @param p_provName
	 * @param p_provClass
	 * @param p_provPassword
	 */
	public void setSigningProvider(final String p_provName, final String p_provClass, final String p_provPassword) throws Exception {
		// A blank or null name or class is logged and ignored, so the previous settings stay and
		// no exception reaches the caller. Valid values replace the configured provider in
		// loadSigningKey.
		try {
	        // validate parameters
	        if( (p_provName == null)||(p_provName.trim().length()<=0) 
	        		||(p_provClass == null) || (p_provClass.trim().length()<=0) ) {
	        	
	            throw new InvalidParameterException();
	        } else {
	            // update provider information
	            signingProvider = p_provClass;
	            providerName = p_provName;
	            providerPassword = p_provPassword;
	        }
		} catch (Exception e){
	            Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	        		"Failed to set signing provider: "+e.getMessage(),
	        		  751 );
		}
		Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
        		"Provider added via API: "+p_provName+" , from : "+p_provClass,
        		  753 );
	}
	
	

	
	
	/**
	 * Silent-mode key loading: find tellus.servercfg, pick the provider and password, load the key
	 * through CertSelection, then build a signer without a provider argument.
	 */
	protected void loadSigningKey() throws Exception {

		if(signer == null) {
			
			InputStream is = null;
	
			
	          // load tellus.servercfg from java.home first. If not found,
	          // try user.home
	          Properties tellusServerCfg =
	            new Properties();
	          String propFileName = null;
	          String pathSeparator = null;

	          try {

	            // Example path: java.home plus separator, "lannenor", separator, "properties",
	            // separator, then the config file name.
	            pathSeparator = System.getProperty("file.separator");
	            // The config file name is the SERVER_CFG_KEY text. Example:
	            // <java.home>/lannenor/properties/tellus.servercfg, with user.home tried as a
	            // fallback.
	            propFileName =
	              System.getProperty("java.home");
	            propFileName =
	             propFileName.concat(pathSeparator)
	                         .concat("lannenor")
	                         .concat(pathSeparator).concat("properties")
	                         .concat(pathSeparator)
	                         .concat(SERVER_CFG_KEY);
	            is = new FileInputStream(propFileName);
	          } catch (Exception e) {

	            // not found in java.home, try user.home
	            try {

	              propFileName =
	                System.getProperty(
	                  "user.home");
	              propFileName =
	                propFileName.concat(pathSeparator)
	                            .concat("lannenor")
	                            .concat(pathSeparator)
	                            .concat("properties")
	                            .concat(pathSeparator)
	                            .concat(SERVER_CFG_KEY);
	              is = new FileInputStream(propFileName);
	            } catch (Exception e1) {

	            	Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	    	        		"Could not read the user.home ( do not have the permission to do that"+
	    	        			  e1.getMessage() ,
	        		  788 );
	              // Reached only when neither location opens; the cause is logged and only the
	              // generic key error is thrown.
	              throw new Exception(KEY_READ_ERROR);
	            }
	          }

	          try {

	            // Any load failure is logged and turned into the generic key-read error.
	            tellusServerCfg.load(is);
	            is.close();
	          } catch (java.io.FileNotFoundException e) {

	            Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	    	        		"tellus.servercfg properties file not found!"+
	    	        			  e.getMessage() ,
	        		  799 );
	            
	              throw new Exception(KEY_READ_ERROR);
	          } catch (Exception e) {

	        	  Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	    	        		"Failed to load server cfg properties file."+
	    	        			  e.getMessage() ,
	        		  803 );
	            throw new Exception(KEY_READ_ERROR);
	          } finally {
	            try {
	              is.close();
	            } catch (Exception ce) {
	            }
	          }

			try {
	            
	              String provider = null;
	              String password = null;
	        	  // use the configured provider unless one was set via setSigningProvider
	        	  if (null == this.providerName) {
	        		  provider = tellusServerCfg.getProperty("tellus.server.signing.provider" );
	        		  password = tellusServerCfg.getProperty("tellus.server.signing.provider.1.password" );
	        	  } else {
	        		  provider = this.providerName+"^"+this.signingProvider;
	        		  password =  this.providerPassword;
	        	  }
	              
	              Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	    	        		"tellus.servfg, provider name: "+provider ,
	        		  822 );
	              Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	    	        		"tellus.servfg, provider pwd: "+(password == null ? "null" : "********") ,
	        		  823 );


	              CertSelection cfactory = null;
                  cfactory = new CertSelection();
	              // load provider
	              this.signerInfo = CertSelection.getCertificate(true, provider, password);
	              if (null == this.signerInfo )
	              	throw new Exception(KEY_READ_ERROR);

					// The algorithm is passed only when non-empty; otherwise the signer's default
					// constructor is used.
					if(algorithm!=null && algorithm.length()>0)
						 this.signer = new Signer(algorithm, false, true, false, false);
					 else
						this.signer = new Signer(false, true, false, false);
					 
					this.signer.setAttributesEnabled(this.m_blnAttributes);
					
					// Set the reason and location
		            this.signer.setServiceId( maskReason(reason) );
					this.signer.setClientName( location );
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Usage: detach <source path> <content file or ""> <signature out>, or sign <input> <output>
	 * [tsaUrl [policyOids]]. The exit code is always 0.
	 */
	public static void main (String args[])
	{
		// A missing argument throws ArrayIndexOutOfBoundsException, which the catch logs.
		try {
			String op = args[0];
			Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	        		"operation:"+op ,
	        		  861  );
			if ( op.compareToIgnoreCase("detach") == 0 )  {
				MultSign test = new MultSign();
				Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"error string:"+test.getStatusString() ,
		        		  866 );
				// In detach mode this is a path, since in-memory mode is off on a new instance; an
				// empty args[2] means no extra content.
				String detachedData = args[1]; // data to be signed
				String fileData = args[2];
				String sigDetachFile = args[3];
				byte b3[] = null;
		        FileInputStream fis2;
		        if ( fileData.length() != 0 ) {
		            fis2 = new FileInputStream(fileData);
		            b3= new byte[fis2.available()];
		            fis2.read(b3);
		            fis2.close();
		            fis2 = null;
		        }
		        boolean retval = test.signDataDetached(detachedData, null, b3);
		        Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"result " + retval ,
		        		  882 );
				// On failure the process exits before any signature file is written.
				if ( retval == false ) {
					System.exit(0);
				}
		        InputStream sig = test.getSignatureStream();
		        Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"signature " + test.getSignature(),
		        		  890 );
		        byte b[] = null;
		        b = new byte[sig.available()];
		        sig.read(b);
		        sig.close();
		        sig = null;
		        Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"out file " + sigDetachFile ,
		        		  895 );
	        	FileOutputStream fos = new FileOutputStream(sigDetachFile);
	        	fos.write(b);
	        	fos.close();
	        	fos = null;
			} else {
				String inputfile = args[1];
				String attachFile = args[2];
				String tsaUrl = null;
				
				if (args.length > 3)
				{
					tsaUrl = args[3];
				}
				
				String policyOids = null;
				
				if (args.length == 5)
				{
					policyOids = args[4];
				}
				
				MultSign test = new MultSign();
				// Called before setTSParams, so the timestamp parameters go directly to the
				// already created signer.
				test.AskCertificate();
				
				if (tsaUrl != null)
				{
					TSParameters tsParams = new TSParameters();
					tsParams.m_strURL = tsaUrl;
					tsParams.m_strPolicyOIDs = policyOids;
					test.setTSParams(tsParams);
				}
				
				Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"error string:"+test.getStatusString() ,
		        		  924 );
				// Treated as a file path because in-memory mode is off.
				boolean retval = test.signDataAttached(inputfile,attachFile);
				Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"attachData returned "+retval ,
		        		  929 );
			}
		} catch (Exception e) {
			Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
	        		"exception :"+ e.getMessage() ,
	        		  935 );
		}
		System.exit(0);
	}
	

    /**
     * Actual signing fn
     * @param detatchedSigCount
     * @param inFile
     * @param outFile
     * @param appData
     * @return true if the signature was written to the output file
     */
	private  boolean doSign(final int detatchedSigCount, final String inFile, final String outFile,byte[] appData )
	{
		
		// Configures the signer, feeds it either the whole input file or the given application
		// data, and writes the signature to outFile. It returns false on any exception and records
		// the failure in status.
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		boolean result = false;
		try {
            Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"DoSign got sig number : "+detatchedSigCount + "" +
		        		" Input File : "+inFile+" Output File : "+outFile ,
		        		  950 );
            // Earlier signed data is attached only for sequence 0, so new signatures with a
            // positive sequence number start without it.
            if ( (this.m_SignedData != null ) &&
                  (detatchedSigCount == DEFAULT_SIGNATURE_NUMBER ) ) {

                Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
                		"m_SignedData set" ,
                		  955 );
                if ( (this.m_SignedData[0].m_signerInfos != null)
                        && (this.m_SignedData[0].m_signerInfos.m_val != null) ) {

                    Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
			        		"setSignedData:number of signerinfo: "+
			        		m_SignedData[0].m_signerInfos.m_val.length ,
			        		  958 );
                } else {

                    Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
			        		"setSignedData:number of signerinfo part not get it " ,
			        		  962 );
                }

                signer.setSignedData( this.m_SignedData[0] );
            }  else {

                Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
		        		"m_SignedData not set" ,
		        		  967 );
            }

            // Content inclusion is always on; signDataDetached strips the content afterwards.
            signer.setSequenceNumber(detatchedSigCount);
			signer.setIncludeContent(true);

			// Uses signerInfo, so AskCertificate or loadSigningKey must have run first; otherwise
			// initSign receives null.
			signer.initSign( this.signerInfo );

			// Null application data means a fresh signature over the file, streamed from disk;
			// otherwise only those bytes are signed.
			if ( appData == null ) { // good to open the file
							         // in streaming mode

	            Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
			        		"user data null. Using stream" ,
			        		  977 );
	            fis = new FileInputStream(inFile);
				signer.updateData(fis);
			} else {  // pass only the authenticate attribute bytes
			
	            Logger.log(  "lannenor.application.common", "MultSign.pj", "INF" ,
			        		"user data not null :" +appData.length ,
			        		  983 );
				signer.updateData(appData);
			}
			
			fos = new FileOutputStream(outFile);
			signer.writeSignature(fos);
					
			DeskSealLogger.log(0, "Successfully signed file: " + inFile, null);

			if ( fis != null  ) {
				fis.close();
				fis=null;
			}
			fos.close();
			fos = null;
			result = true;
		} catch (Exception ex) {
			// A partial output file is removed; close and delete errors are ignored so the status
			// below is still recorded.
			try
			{
				if(fis != null)
					fis.close();
				
				if(fos != null)
					fos.close();
				
				// Deleting output file
				File fo = new File(outFile);
				if (!fo.delete())
					Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	    	        		"Signing Failed : Failed to delete output file "+outFile ,
	        		  1016 );
			}
			catch(Exception fe){}
			// record the error
			this.status = new String("Signing failed ");

			// Produces, for example, "Signing failed : msg", with backslashes in the message
			// turned into '~'.
			if ( ex.getMessage() != null ) {
				status = status.concat(": ");
				status = status.concat(new String(ex.getMessage()).replace('\\', '~'));
				DeskSealLogger.log(3, status, null);
			}
		}
		return result;
	}


	 /**
	   * returns true if 1 is set as value for the
	   * tellus.signparallel parameter in tellus.servercfg
	   */
	  private boolean isParallelSigning() {

	    // Uses the same java.home then user.home search as loadSigningKey, but every failure only
	    // logs and leaves the result false.
	    boolean signAgainAfter = false;
	    InputStream is = null;
        String propFileName = null;

	    // load tellus.servercfg from java.home first. if not found,
	    // try user.home
	    Properties tellusServerCfg = new Properties();

	    String pathSeparator = null;

	    try {

	      pathSeparator =
	        System.getProperty(
	          "file.separator");
	      propFileName = System.getProperty(
	      "java.home");
	      propFileName = propFileName.concat(pathSeparator)
	                                 .concat("lannenor")
	                                 .concat(pathSeparator)
	                                 .concat("properties")
	                                 .concat(pathSeparator)
	                                 .concat(SERVER_CFG_KEY);
	      is = new FileInputStream(propFileName);
	    } catch (Exception e) {

	      // not found in java.home, try user.home
	      try {

	        propFileName =
	          System.getProperty(
	            "user.home");
	        propFileName =
	          propFileName.concat(pathSeparator)
	                      .concat(
	            "lannenor")
	                      .concat(pathSeparator)
	                      .concat("properties")
	                      .concat(pathSeparator)
	                      .concat(SERVER_CFG_KEY);
	        is = new FileInputStream(propFileName);
	      } catch (Exception e1) {

	    	  Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
	    	        		"Could not read the user.home ( do not have the permission to do that"+
	    	        			  e1.getMessage() ,
	        		  1062 );
	      }
	    }

        try {

	      // When neither file opened, is is still null, so loading fails into the generic catch
	      // and the result stays false.
	      tellusServerCfg.load(is);
	      is.close();
	    } catch (java.io.FileNotFoundException e) {

	    	Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
    	        		"tellus.servercfg properties file not found!"+
    	        			  e.getMessage() ,
        		  1072 );
	    } catch (Exception e) {

	    	Logger.log(  "lannenor.application.common", "MultSign.pj", "ERR" ,
    	        		"Failed to load server cfg properties file."+
    	        			  e.getMessage() ,
        		  1075 );
	    } finally {
	      if (is != null) {
	        try {
	          is.close();
	        } catch (Exception ce) {
	        }
	      }
	    }

	    try {

	      // Only the value 1 enables co-signing; a missing or non-numeric value fails parsing and
	      // is ignored, leaving false.
	      int param = Integer.parseInt(tellusServerCfg.getProperty(SIGN_PARALLEL_KEY));
	      if (param == 1)
	        signAgainAfter = true;
	    } catch (Exception e) {
	    	// just eat the exception
	    }

	    return signAgainAfter;
	  }
	  
	  private String maskReason(final String p_strReason)
	  {
		  // Returns the reason unchanged unless the static evalKeyChecked flag is set.
		  String retval = p_strReason;
		  
		  if ( MultSign.evalKeyChecked )
		  {
			   
			  try	{
				  
				  // In that case the reason is replaced by whatever
				  // SymmEncrDecr.InitializeResources returns for this fixed text, and the caller's
				  // text is dropped.
				  retval = new SymmEncrDecr()
								.InitializeResources("KZLK?LVXQ^KJMZ7QPK?SZX^S6");
			  }	catch(Exception e) {
				  
				  Logger.log( "lannenor.application.common","MultSign.pj",
				  		"ERR", "checkReason Error : " + e.toString(), 
				  		1104); 
				  // Fixed reason used when that replacement throws.
				  retval = "TEST SIGNATURE(NOT LEGAL)";
			  }
		  }  
		  
		  return retval;
	  }
}
