/*
 * Produces PKCS#7/CMS signatures over files or byte data, and adds a further signer when the input
 * already holds signer information. The Base64 result and a status message are kept in instance
 * fields. Each constructor runs a license check that also resets the per-signing state. The Signer
 * is built lazily by initSigner, either from the algorithm and provider fields or from a key found
 * through a provider named in a config file, so most setters must run before it exists or are
 * forwarded to it. signBytes inspects existing signer info with Pkcs7Utils and picks the sequence
 * number for doSign, which streams the data into the Signer and writes the output; signFile and
 * signDataDetached wrap this with temp files plus attach and detach steps.
 */
package lannenor.application.encryption;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import lannenor.FileUtil;
import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.application.securewebforms.common.Base64;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.application.dbseal.server.CannotInitAlgorithmException;
import lannenor.application.dbseal.server.CannotInitProviderException;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.Signer;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.csp.CertSelection;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

public class MultiSigner  {
	
	// Anchor class used to read the declaring class name
	static MultiSigner.Anchor anchor = new MultiSigner.Anchor();
	/**
	 * Anchor is a static nested class, so its declaring class is MultiSigner and this holds
	 * MultiSigner's fully qualified name.
	 */
	public static String className = anchor.getClass().getDeclaringClass().getName() ;
	static Class watermarkClass = null;	
	public static lannenor.WaterMark.IWaterMark watermark = null;
	// License controls
	protected static int lastLicensedIndex = 0;
	/**
	 * These statics form a license cache shared by every instance. checkLicense queries the
	 * installer again whenever evalKeyChecked is true, the requested index differs from
	 * lastLicensedIndex, or licenseValid is false; checkReason also reads evalKeyChecked.
	 */
	protected static boolean evalKeyChecked = true;
	protected static boolean licenseValid = false;
	protected static String lastKeyChecked = null;
	
	protected static Class placeholderClass = null;
	protected static LicenseInstaller licenseInstaller=null; 

	
	static {
		// If the watermark class cannot be found or instantiated, the exception is swallowed and
		// watermark stays null.
		try{
			watermarkClass = new lannenor.WaterMark.WMDummy().checkwm();
			watermark = (lannenor.WaterMark.IWaterMark) watermarkClass.newInstance();
		}
		catch(Exception e){
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		
		// If the installer cannot be built, the error is only logged and licenseInstaller stays
		// null for the rest of the class's life.
		try{
			//Load Licensing specfic Fields
			licenseInstaller= new LicenseInstaller();
		}
		catch(Exception e)
		{
			Logger.log("lannenor.application.common","MultSign.pj","ERR", e.toString(),60);
			new LicenseValidationException("Licensing control failed to initiate");			
		}
    }

	/**
	 * Holds the outcome text of the last operation: "success" after a reset, otherwise a failure
	 * message with backslashes replaced by '~'.
	 */
	protected String status = null;
	private Signer signer = null;
	private String algorithm = null;
	private String providerName = null;
	/**
	 * reason and policy are buffered here until the Signer exists; initSigner and
	 * loadProviderFromConfig then push them via setServiceId and setClientName.
	 */
	protected String reason = "";
	protected String policy = "";
	/**
	 * Read only on the API provider path of initSigner; the config-file path builds its Signer
	 * without it.
	 */
	private boolean embedContent = false;
	private boolean useProviderConfig = false;
	private boolean parallelSigning = false;

	/**
	 * Base64 text of the last successful result, set by signBytes in memory mode and by signFile;
	 * a later failed signing leaves the previous value in place.
	 */
	private String signedOutput = null;
	protected CertificateInfo signingKey = null;
	private Base64 codec;

	private TSParameters timestamp = null;
	/**
	 * One-element holder filled by Pkcs7Utils.getSignerInfoDetail; doSign hands element 0 to the
	 * Signer only when signing at PRIMARY_INDEX.
	 */
	private ASNSignedData[] signedDataArray = null;
	
	private boolean signingEnabled = true;
	/**
	 * When true, signBytes takes its input as content and signFile takes its string argument as
	 * content; when false, both treat them as file paths.
	 */
	private boolean inMemory = false;
	
	protected static final String TEMP_PREFIX = "Tellus";
	
	private static final String CONFIG_FILE_NAME = "tellus.servercfg";
	private static final String PARALLEL_PROPERTY = "tellus.signparallel";
	
	private static final int PRIMARY_INDEX = 0;
	
	private static final String KEY_READ_ERROR = "Cannot read signing key";
	private static final String ALGORITHM_SET_ERROR = "Cannot initialize the algorithm after the signing key is set";
	private static final String PROVIDER_SET_ERROR = "Cannot initialize the provider after the signing key is set";
	
	// to support multiple providers
	private String providerModule = null;
	/**
	 * Set by addProvider; a non-null label makes loadProviderFromConfig use label^module and this
	 * password instead of the config-file keys.
	 */
	private String providerLabel = null;
	private String providerPassword = null;
	
	/**
	 * Uses the caller's license index with the default license type 131.
	 */
	public MultiSigner( int p_lic_index ) throws Exception{
		// Watermark Check
		if (watermark == null){
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		// License Check
		checkLicense(p_lic_index, 131);
	}
	/**
	 * Uses license index 0 and license type 131.
	 */
	public MultiSigner() throws Exception{
		// Watermark Check
		if (watermark == null){
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		// License Check
		checkLicense( 0, 131);
	}
	public MultiSigner( int p_lic_index, int p_license_type ) throws Exception{
		// Watermark Check
		if (watermark == null){
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		// License Check
		checkLicense(p_lic_index,p_license_type);
	}
	/**
	 * Validates the license, then resets per-signing state, so every constructor leaves a fresh
	 * instance with status "success". A failed license check throws before the reset runs.
	 */
	private void checkLicense( int licIndex, int licType ) throws Exception {
		Logger.log("lannenor.application.common","MultSign.pj","INF","Checking License for : " + licIndex,121);		
		//Load Licensing specific fields
		AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
		// check whether license is valid	
		boolean _recheck = evalKeyChecked;
		// Example: if index 0 was validated earlier and no evaluation key was checked, a new
		// instance asking for index 0 skips the installer; asking for index 2 queries it again and
		// records 2.
		if((_recheck == true) || (lastLicensedIndex != licIndex)|| (licenseValid == false)){
			licenseValid = licenseInstaller.isLicenseValid(licIndex, licType);
			lastLicensedIndex = licIndex;
			evalKeyChecked = licenseInstaller.isEvalKeyChecked();
			lastKeyChecked = licenseInstaller.getLastKeyChecked();
			if(licenseValid==false)
				throw new LicenseValidationException("Missing / Incorrect E-Lock Component License");
		}
		//End loading Licensing fields
		status = new String("success");
		signingKey = null;
		signedDataArray = null;
		// Parallel mode is read again from the config file on every construction;
		// setParallelSigning can override it afterwards.
		parallelSigning = isParallelEnabled();
		signingEnabled = true;
		
		try {
			codec = new Base64();
			
		} catch (Exception ex) {
			status = ex.getMessage();
			throw ex;
		}
	}

	/**
	 * Drops the references to the Signer and the signed data when the object is collected.
	 */
	protected void finalize() {
		this.signer = null;
		this.signedDataArray = null;
	}
	
	/**
	 * The flag reaches the Signer only through setAttributesEnabled in initSigner or
	 * loadProviderFromConfig, so it must be set before the Signer is created to take effect.
	 */
	public void setSigningEnabled(boolean allow) {
		signingEnabled = allow;
		Logger.log("lannenor.application.common","MultSign.pj","INF","Signing Attributes " + (allow ? "enabled" : "disabled"),151);
	}
	
	public boolean isSigningEnabled() {
		return signingEnabled;
	}
	
	public void setInMemory(boolean b) {
		Logger.log("lannenor.application.common","MultSign.pj","INF","InMemory mode set to :" + b,166);
		inMemory = b;
	}
	
	/**
	 * Encodes the string as UTF-8 and falls back to the platform default charset only if UTF-8 is
	 * unsupported. With inMemory false, the string is an input file path.
	 */
	public boolean signString(String input, String fpOut) {
		try {
			return signBytes(input.getBytes("UTF-8"), fpOut);
		} catch (UnsupportedEncodingException e) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","UTF-8 Encoding is not supported in your syatem",179);
			return signBytes(input.getBytes(), fpOut);
		}
	}
	
	/**
	 * Signs into fpOut. Existing signer info found in the input decides the sequence number and
	 * whether existing signed data and user data are reused. In memory mode the output is also
	 * read back and stored as Base64. Returns false and sets status on any failure.
	 */
	public boolean signBytes(byte[] input, String fpOut) {
		// Watermark check
		if ( watermark == null ) {
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		boolean retVal = false;
		Pkcs7Utils al = null;
		String fpIn = null;
		File inTemp = null, outTemp = null;

		FileOutputStream fout = null;

		// fpOut may be null only in memory mode, where a temp output file is created instead.
		if ( (input == null) || (fpOut == null && !inMemory )) {
			status = new String("Invalid parameters");
			return retVal;
		}

		status = new String("success");
		try {
			// In memory mode the bytes are content, so they are written to a temp file and signed
			// from there.
			if(inMemory) {
				inTemp = File.createTempFile(TEMP_PREFIX, null);
				fpIn = inTemp.getAbsolutePath();
				fout = new FileOutputStream(fpIn);
				fout.write(input);
				fout.close();
				fout = null;
				
				// A null or empty fpOut gets a temp file, which is deleted once its contents are
				// Base64 encoded.
				if(fpOut == null || fpOut.length() == 0) {
					outTemp = File.createTempFile(TEMP_PREFIX, null);
					fpOut = outTemp.getAbsolutePath();
				}
			} else {
				// Outside memory mode, the bytes are decoded with the default charset and used as
				// the input file path.
				fpIn = new String(input);
			}
			
			// Before actually signing we search for the 
			// signature count
			// Initialize Signer
			initSigner();
			// p_index and p_status are one-element out-parameters that getSignerInfoDetail fills
			// from the input's existing signature.
			al = new Pkcs7Utils();
			int p_index[] = new int[1];
			int p_status[] = new int[1];
			p_index[0] = PRIMARY_INDEX; // default index
			p_status[0] = 0;
			// The holder array and its element are created once and reused across calls on the
			// same instance.
			if (signedDataArray == null ) {
				signedDataArray = new ASNSignedData[1];
			}
			if (signedDataArray[0] == null) {
				signedDataArray[0] = new ASNSignedData();
			}
			byte[][] userData = new byte[1][];
			// A true result means signer information was found, and signedDataArray[0] and
			// userData[0] now describe it.
			if ( al.getSignerInfoDetail(fpIn, p_index, p_status, signedDataArray, userData) == true ){
				if(userData!=null) {
					Logger.log("lannenor.application.common","MultSign.pj","INF","getsignerinfo details:" + userData[0].length,257);
				} else {
					Logger.log("lannenor.application.common","MultSign.pj","INF","getsignerinfo: user data not found:",259);
				}
				// got the primary signer info decide what index we use
				// and what user attributes we pass
				if (p_status[0] == 1) {
					// add it as a signer
					// if primary exist increment
					if(p_index[0] > 0) {
						// A primary signer exists and has a positive index, so the new signature
						// takes the next number; for example, p_index 2 gives sequence number 3
						// with no reused user data.
						retVal = doSign(p_index[0]+1, fpIn, fpOut, null);
					} else {
						// This signs at the primary index with the extracted user data. Because
						// signedDataArray is still non-null, doSign passes the existing signed
						// data to the Signer.
						retVal = doSign(PRIMARY_INDEX, fpIn, fpOut, userData[0]);
					}
				} else {
					retVal = doSign(PRIMARY_INDEX, fpIn, fpOut, userData[0]);
				}
			} else {
				// no signer info found
				signedDataArray = null;
				// No signer info was found and signedDataArray is now null, so nothing is merged.
				// Parallel mode signs at sequence 0, and otherwise sequence 1 is used.
				if(parallelSigning) {
					retVal = doSign(PRIMARY_INDEX, fpIn, fpOut, null);
				} else {
					retVal = doSign(PRIMARY_INDEX+1, fpIn, fpOut, null);
				}
			}

			// Reading the output before deleting the temp files matters, because outTemp may be
			// the output file itself.
			if(inMemory) {
				byte[] bout = FileUtil.readFile(fpOut);
				
				if(inTemp != null) {
					inTemp.delete();
				}
				if(outTemp != null) {
					outTemp.delete();
				}
				
				signedOutput = codec.encode(bout);
			}
			
		} catch (Exception ex) {
			// Cleans up on any failure: it closes the half-written input stream and deletes both
			// temp files. For example, a message "C:\a\b" becomes status "Signing failed: C:~a~b".
			Logger.log("lannenor.application.common","MultSign.pj","ERR","Exp : " + ex.toString(),308);
			try {
				if ( fout != null ) { fout.close(); }
			} catch (Exception ex1) {
				// Ignore
			}
			if(inTemp != null) {
				inTemp.delete();
			}
			if(outTemp != null) {
				outTemp.delete();
			}
			status = new String("Signing failed");
			if (ex.getMessage() != null) {
				status = status.concat(": ");
				String emsg = new String(ex.getMessage()).replace(
						'\\', '~');
				status = status.concat(emsg);
				lannenor.DeskSealLogger.log(3, status,null);
			}
		}

		return retVal;
	}
	
	/**
	 * Signs a file and returns the detached form. Optional user data is first attached into a temp
	 * file, that file is signed with signString, and detachData extracts the bytes stored Base64
	 * in signedOutput. All temp files are removed on both the success and the failure path.
	 */
	public boolean signFile(String fpIn, String userDataStr, byte[] userData) {
		// Watermark check
		if ( watermark == null ) {
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		boolean retVal = false;
		Pkcs7Utils al = null;
		byte[] newUserData = null;
		File sigFile = null;
		File tmpFile = null;
		File textFile = null;

		FileOutputStream fout = null;

		if ( fpIn == null ) {
			return retVal;
		}

		status = new String("success");
		
		try {
			String fpOut = null;
			// In memory mode fpIn holds content, not a path, so its UTF-8 bytes are written to a
			// temp file that becomes the input.
			if(inMemory) {
				textFile = File.createTempFile(TEMP_PREFIX, null);
				fpOut = textFile.getAbsolutePath();
				fout = new FileOutputStream(fpOut);
				fout.write(fpIn.getBytes("UTF-8"));
				fout.close();
				fout = null;
				
				fpIn = fpOut;
				fpOut = null;
			}

			// A non-empty Base64 string takes precedence over the userData bytes argument.
			if(userDataStr != null && userDataStr.length() > 0){
				userData = codec.decode(userDataStr);
			}
			al = new Pkcs7Utils();
			// Attaching writes a new file combining the input with the user data, and that file
			// becomes the input for signing.
			if(userData!=null) {
				sigFile = File.createTempFile(TEMP_PREFIX, null);
				fpOut = sigFile.getAbsolutePath();
				al.attachData(fpIn, userData, fpOut);
				fpIn = fpOut;
			}
			tmpFile = File.createTempFile(TEMP_PREFIX, null);
			fpOut = tmpFile.getAbsolutePath();
			// inMemory is forced off so that signString treats fpIn as a path and writes to
			// tmpFile; the caller's setting is restored right after.
			boolean pIsInMemory = inMemory;
			inMemory = false;
			retVal = signString(fpIn, fpOut);
			inMemory = pIsInMemory;

			if(sigFile != null){
				sigFile.delete();
			}
			if(textFile != null){
				textFile.delete();
			}

			// tmpFile is deleted only after detachData has read the signed output.
			if (retVal) {
				newUserData = al.detachData(fpOut,null,false);
				if ( tmpFile != null ){
					tmpFile.delete();
				}
				this.signedOutput = codec.encode(newUserData);
			} else {
				if ( tmpFile != null ){
					tmpFile.delete();
				}
			}
		} catch (Exception ex) {
			// Any of the three temp files may exist depending on how far the try got, so each is
			// checked before deletion.
			if (sigFile != null) {
				sigFile.delete();
			}
			if (tmpFile != null) {
				tmpFile.delete();
			}
			if (textFile != null) {
				textFile.delete();
			}
			status = new String("Signing failed");
			if (ex.getMessage() != null) {
				status = status.concat(" due to following reason: ");
				String emsg = new String(ex.getMessage()).replace(
						'\\', '~');
				status = status.concat(emsg);
			}
		}
		return retVal;
	}
	
	/**
	 * Writes the bytes to a temp file and delegates to signFile with that file's path. Status and
	 * signedOutput therefore come from signFile, except when the temp write fails.
	 */
	public boolean signDataDetached(byte[] data, String userDataStr, byte[] userData) {
		// Watermark check
		if ( watermark == null ) {
			new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
		}
		File tmpFile = null;
		FileOutputStream tmpOS = null;
		String tmpFileName = null;
		boolean retVal = false;

		if ( data == null ) {
			return retVal;
		}

		try {
			tmpFile = File.createTempFile(TEMP_PREFIX, null);
			tmpFileName = tmpFile.getAbsolutePath();
			tmpOS = new FileOutputStream(tmpFileName);
			tmpOS.write(data);
			tmpOS.close() ;
			tmpOS = null;
			// The temp input is deleted after signFile returns, whatever the result.
			retVal = signFile(tmpFileName, userDataStr, userData);
			if ( tmpFile != null ){
				tmpFile.delete();
			}
		} catch (Exception ex) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","signDataDetached: got exception " + ex.getMessage(),500);			
			status = new String("Signing failed");
			if (ex.getMessage() != null) {
				status = status.concat(" due to following reason: ");
				String emsg = new String(ex.getMessage())
					.replace('\\', '~');
				status = status.concat(emsg);						
			}
			return retVal;
		}
		 return retVal; 
	}
	
	public String getSignature() {
		return signedOutput;
	}
	
	/**
	 * Decodes the stored Base64 signature into a byte stream. It needs a prior successful signing
	 * that set signedOutput.
	 */
	public InputStream getSignatureStream() {
		byte[] bytes = codec.decode(signedOutput);
		InputStream is = new ByteArrayInputStream(bytes);
		return is;
	}

	public String getStatus() {
		return this.status;
	}

	// Operator Info Methods	

	public boolean isKeyValid() {
		// A key cached in signingKey takes precedence over the Signer's own key info.
		if ( (this.signingKey == null) && (this.signer == null) ) {
			return false;
		} else if ( signingKey != null ) {
			return this.signingKey.selected;
		} else {
			return this.signer.getKeyInfo().selected;
		}
	}

	public java.security.cert.Certificate[] getCertificateChain() {
		if ( (this.signingKey == null) && (this.signer == null) ) {
			return null;
		} else if ( signingKey != null ) {
			return this.signingKey.certificateChain;
		} else {
			return this.signer.getKeyInfo().certificateChain;
		}
	}

	public java.security.cert.Certificate getCertificate() {
		if ( (this.signingKey == null) && (this.signer == null) ) {
			return null;
		} else if ( signingKey != null ) {
			return this.signingKey.certificate;
		} else {
			return this.signer.getKeyInfo().certificate;
		}
	}

	public void setReason(String strReason) {

		// Before the Signer exists the trimmed reason is stored for initSigner; after that, it
		// passes through checkReason straight into the Signer. A null argument fails at trim().
		if (this.signer == null) {
			reason = strReason.trim();
		} else {
			signer.setServiceId(this.checkReason(strReason.trim()));
		}
	}

	// Method: setPolicy()

	public void setPolicy(String strPolicy) {

		// Before the Signer exists the trimmed policy is stored; afterwards it is set directly as
		// the Signer's client name.
		if (this.signer == null) {
			this.policy = strPolicy.trim();
		} else {
			if (this.signer != null){
				signer.setClientName(strPolicy.trim());
			}
		}
	}

	// Method: setProviderName()

	public void setProviderName(String providerName)
	throws CannotInitProviderException {

		// The provider is fixed once initSigner has built the Signer, so changing it afterwards is
		// rejected.
		if (this.signer != null){
			throw(CannotInitProviderException)
			ExceptionFactory.create
			("lannenor.application.dbseal.server.CannotInitProviderException"
					,PROVIDER_SET_ERROR,4,null);
		}

		this.providerName = providerName;
	}

	// Method: setAlgorithm()

	public void setAlgorithm(String algorithm)
	throws CannotInitAlgorithmException {
		// Like the provider, the algorithm can only be chosen before the Signer exists.
		if (this.signer != null){

			throw(CannotInitAlgorithmException)
			ExceptionFactory.create
			("lannenor.application.dbseal.server.CannotInitAlgorithmException"
					,ALGORITHM_SET_ERROR,4,null);
		}

		this.algorithm = algorithm;
	}

	// Method: setEmbedContent()

	public void setEmbedContent(boolean embedContent) {
		this.embedContent = embedContent;
	}


	// Method: setUseProviderConfig()

	public void setUseProviderConfig(boolean use) {
		this.useProviderConfig = use;
	}

	// Method: initSigner()

	public void initSigner()
	throws Exception {		

		// Repeated calls do nothing once a Signer exists, so the settings stored here are applied
		// only the first time.
		if (this.signer != null) {
			return;
		}

		// The config-file path selects the key through CertSelection, and the API path lets Signer
		// pick the key from algorithm and providerName.
		if (useProviderConfig) {

			// use provider from config file
			loadProviderFromConfig();

		} else {

			// use provider from api
			try {
				this.signer = new Signer(this.algorithm,  this.providerName,
						true,false,false,this.embedContent);
				// Buffered settings are applied to the new Signer in this order, before its
				// signing key is read into signingKey.
				signer.setAttributesEnabled(signingEnabled);
				
				if ( this.timestamp != null ) {
					signer.setTimestampParameters(this.timestamp);
				}

				signer.setServiceId(this.checkReason(reason));
				signer.setClientName(this.policy);

				signingKey = this.signer.getSigningKeyInfo();
			} catch ( Exception ex ) {
				Logger.log("lannenor.application.common","MultSign.pj","ERR",ex.toString(),698);
				status = new String("Can not perform signing.");
				throw(ex);
			}
		}
	}

	// Method: setTimestamp()

	public void setTimestamp(TSParameters tsOptions) {
		if (this.signer == null) {
			this.timestamp = tsOptions;
		} else {
			this.signer.setTimestampParameters(tsOptions);
		}
	}

	public void setParallelSigning(boolean parallel) {
		this.parallelSigning = parallel;
	}
	
	// Method: addProvider()

	public void addProvider(String providerLabel,
			String nixModule,
			String providerPassword) throws Exception {

		try {
			// Invalid arguments raise an exception that is caught and logged here. The method then
			// returns normally, the earlier provider fields stay unchanged, and the "added"
			// message below is still logged.
			if ( providerLabel == null || providerLabel.trim().length() <= 0 ||
					nixModule == null || nixModule.trim().length() <= 0 ) {
				throw new java.security.InvalidParameterException();
			}
			this.providerModule = nixModule;
			this.providerLabel = providerLabel;
			this.providerPassword = providerPassword;

		} catch (Exception ex) {

			Logger.log("lannenor.application.common","MultSign.pj","ERR","Failed to set signing provider: " + ex.getMessage(),751);
		}

		Logger.log("lannenor.application.common","MultSign.pj","INF","Provider added via API: " + providerLabel + " , from : " + nixModule,753);
	}

	// Method: loadProviderFromConfig()

	protected void loadProviderFromConfig()
	throws Exception {

		// Builds the Signer from a key chosen by CertSelection. It fails with KEY_READ_ERROR if
		// the config file is unreadable or no key is returned.
		if (this.signer != null){
			return;
		}

		String intermediate = null;
		InputStream is = null;
		Properties p = new Properties();

		String fileSep = null;

		try {
			// The file is looked up as <java.home>/lannenor/properties/tellus.servercfg, for
			// example /opt/jre/lannenor/properties/tellus.servercfg, and user.home is used only
			// when that open fails.
			fileSep = System.getProperty("file.separator");
			intermediate = System.getProperty("java.home");
			intermediate = intermediate.concat(fileSep
					+"lannenor" + fileSep + "properties"
					+ fileSep + CONFIG_FILE_NAME );
			is = new java.io.FileInputStream(intermediate);
		} catch( Exception ex1) {
			try {
				intermediate = System.getProperty("user.home");
				intermediate = intermediate.concat(fileSep
						+"lannenor" + fileSep + "properties"
						+ fileSep + CONFIG_FILE_NAME );
				is = new java.io.FileInputStream(intermediate);
			} catch (Exception ex) {
				// log and fail
				Logger.log("lannenor.application.common","MultSign.pj","ERR","Could not read the user.home ( do not have the permission to do that" + ex.getMessage(),788);
				throw new Exception(KEY_READ_ERROR);
			}
		}
		try {
			p.load(is);
			is.close();
		} catch (java.io.FileNotFoundException ex) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","tellus.servercfg properties file not found!" + ex.getMessage(),799);
			throw new Exception(KEY_READ_ERROR);
		} catch (Exception ex) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","Failed to load server cfg properties file." + ex.getMessage(),803);
			throw new Exception(KEY_READ_ERROR);
		}

		try {

			String PROV_KEY = null;
			String PASS_KEY = null;
			String provider = null;
			String providerPwd = null;

			// Without an API provider, the provider and its password come from fixed property keys
			// in the config file.
			if ( this.providerLabel == null ) {
				PROV_KEY = "tellus.server.signing.provider";
				PASS_KEY = "tellus.server.signing.provider.1.password";			

				provider = p.getProperty(PROV_KEY);
				providerPwd = p.getProperty(PASS_KEY);
			} else {
				// An API-added provider is passed as "label^module", for example
				// "token1^/usr/lib/p11.so".
				provider = this.providerLabel + "^" + this.providerModule;
				providerPwd = this.providerPassword;
			}

			Logger.log("lannenor.application.common","MultSign.pj","INF","tellus.servfg, provider name: " + provider,822);
			// The password is masked in the log and only its presence is shown.
			Logger.log("lannenor.application.common","MultSign.pj","INF","tellus.servfg, provider pwd: " + (providerPwd != null ? "********" : null),823);

			CertSelection certSel = new CertSelection();
			boolean scardmode = true;
			// scardmode is always true here, so the certificate is looked up through the named
			// provider.
			this.signingKey = certSel.getCertificate(scardmode,provider,providerPwd);
			if ( this.signingKey == null ) {                      	
				throw new Exception(KEY_READ_ERROR);
			}
			// A non-empty algorithm selects the algorithm-specific Signer constructor; otherwise
			// the Signer's default is used.
			if (this.algorithm != null && this.algorithm.length() > 0) {
				this.signer = new Signer(this.algorithm, false, true,false,false);
			} else {
				this.signer = new Signer(false,true,false,false);
			}
			signer.setAttributesEnabled(this.signingEnabled);
			signer.setServiceId(this.checkReason(this.reason));
			signer.setClientName(this.policy);

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Command-line entry point. "detach" signs a file with optional user data from a file and
	 * writes the decoded detached signature. Any other operation signs input to output with an
	 * optional timestamp URL and policy. The process always ends with exit code 0.
	 */
	public static void main(String args[]) {
		/* Arguments:
		 * args[0] = operation ("detach" or sign)
		 * args[1] = input filename
		 * args[2] = user data file in case of detach, output filename otherwise
		 * args[3] = output filename in case of detach, timestamp URL otherwise (optional)
		 * args[4] = timestamp policy id (optional)
		 */
		MultiSigner signer;
		FileInputStream fin;
		InputStream is;
		FileOutputStream fout;

		try {
			boolean status;
			String operation = args[0];

			Logger.log("lannenor.application.common","MultSign.pj","INF","operation:" + operation,861);
			// An empty user-data file name means no user data is attached.
			if (operation.compareToIgnoreCase("detach") == 0) {
				signer = new MultiSigner();

				Logger.log("lannenor.application.common","MultSign.pj","INF","error string:" + signer.getStatus(),866);
				String inFile = args[1];
				String sigFile = args[2];
				String outFile = args[3];
				byte[] sigData = null;
				if(sigFile.length()!=0) {
					fin = new FileInputStream(sigFile);
					sigData = new byte[fin.available()];			
					fin.read(sigData);
					fin.close();
				}
				status = signer.signFile(inFile, null, sigData);
				Logger.log("lannenor.application.common","MultSign.pj","INF","result " +  status,882);
				if (!status) {
					// On failure it exits without writing; the reason is only in
					// signer.getStatus().
					System.exit(0);
				}

				is = signer.getSignatureStream();
				Logger.log("lannenor.application.common","MultSign.pj","INF", "signature " + signer.getSignature(),890);
				byte buffer[] = new byte[is.available()];
				is.read(buffer);
				is.close();

				Logger.log("lannenor.application.common","MultSign.pj","INF", "out file " + outFile,895);
				fout = new FileOutputStream(outFile);
				fout.write(buffer);
				fout.close();
			} else {			

				String inFile = args[1];
				String outFile = args[2];
				String url = null; 
				if(args.length > 3) {
					url = args[3];
				}
				String policyId = null;
				if(args.length == 5) {
					policyId = args[4];
				}

				// initSigner runs before setTimestamp, so the timestamp parameters go directly
				// into the existing Signer.
				signer = new MultiSigner();
				signer.initSigner();
				if(url != null) {
					TSParameters tsOptions = new TSParameters();
					tsOptions.m_strURL = url;
					tsOptions.m_strPolicyOIDs = policyId;
					signer.setTimestamp(tsOptions);
				}
				Logger.log("lannenor.application.common","MultSign.pj","INF","error string:" + signer.getStatus(),924);
				// inMemory is false here, so inFile is read as a path.
				status = signer.signString(inFile, outFile);
				Logger.log("lannenor.application.common","MultSign.pj","INF", "attachData returned " + status,929);
			}
		}		
		catch (Exception ex) {
			Logger.log("lannenor.application.common","MultSign.pj","INF", "exception :" + ex.getMessage(),935);
		}
		System.exit(0);
	}

	// Method: doSign()

	private boolean doSign(int sigNumber,
			String inFile,
			String outFile,
			byte[] userData ) {

		// doSign writes one signature with the given sequence number to outFile. The data comes
		// from the user-data bytes when present, otherwise from streaming inFile. On failure it
		// deletes the partial output and returns false.
		FileInputStream fin = null;
		FileOutputStream fout = null;
		boolean retVal = false;

		// Existing signed data is merged only when signing at PRIMARY_INDEX with a non-null
		// signedDataArray; other sequence numbers start without it.
		try {
			Logger.log("lannenor.application.common","MultSign.pj","INF","DoSign got sig number : " + sigNumber + " Input File : " +inFile + " Output File : " + outFile,950);
			//if need be set the signedData to the signer
			if (this.signedDataArray != null && sigNumber == PRIMARY_INDEX) {
				Logger.log("lannenor.application.common","MultSign.pj","INF","m_SignedData set",955);
				if (this.signedDataArray[0].m_signerInfos != null &&
						this.signedDataArray[0].m_signerInfos.m_val != null ) {
					Logger.log("lannenor.application.common","MultSign.pj","INF","setSignedData:number of signerinfo: " + this.signedDataArray[0].m_signerInfos.m_val.length,958);					
				} else {
					Logger.log("lannenor.application.common","MultSign.pj","INF","setSignedData:number of signerinfo part not get it " ,962);					
				}
				signer.setSignedData(this.signedDataArray[0]);
			} else { 
				Logger.log("lannenor.application.common","MultSign.pj","INF","m_SignedData not set",967);
			}
			// Set purpose code
			this.signer.setSequenceNumber(sigNumber);

			// Content is always included here, whatever embedContent was set to.
			this.signer.setIncludeContent(true);

			//sign as usual

			this.signer.initSign(this.signingKey); 

			//copy data
			if(userData==null){ 
				Logger.log("lannenor.application.common","MultSign.pj","INF","user data null. Using stream",977);
				// Without user data, the Signer reads the whole input file as a stream.
				fin = new FileInputStream( inFile );

				signer.updateData(fin);
			} else {
				Logger.log("lannenor.application.common","MultSign.pj","INF","user data not null :" + userData.length,983);
				this.signer.updateData(userData);
			}

			fout = new FileOutputStream( outFile );
			signer.writeSignature(fout);

			// Logging: Successfully signed file
			lannenor.DeskSealLogger.log(0,
					new StringBuffer().append
					("Successfully signed file: ").append(inFile).toString(),null);
			// fin is opened only on the stream path, so it is closed only there.
			if(userData==null){
				fin.close();
				fin = null;
			}
			fout.close();
			fout = null;
			retVal = true;
		} catch (Exception ex) {
			try {
				if ( fin != null ) { fin.close(); }
				if ( fout != null ) { fout.close(); }
				// Removes the partial output so that a failed run leaves no file behind; a failed
				// delete is only logged.
				File f = new File(outFile);
				if ( !f.delete() ) {
					Logger.log("lannenor.application.common","MultSign.pj","ERR","Signing Failed : Failed to delete output file " + outFile,1016);
				}
			}
			catch (Exception ex1) {
				// Ignore
			}
			status = new String("Signing failed : "+ex.getMessage());

			if (ex.getMessage() != null) {
				status = status.concat(": ");
				String emsg = new String(ex.getMessage()).replace(
						'\\', '~');
				status = status.concat(emsg);

				lannenor.DeskSealLogger.log(3, status,null);
			}
		}

		return retVal;
	}

	/*
	 * Reads the parallel signing flag (tellus.signparallel) from tellus.servercfg,
	 * looked up under java.home and then under user.home.
	 */
	private boolean isParallelEnabled() {
		// Returns true only when the property parses to exactly 1. A missing file, missing
		// property or non-numeric value all yield false.
		boolean retVal = false;
		String intermediate = null;
		InputStream is = null;
		Properties p = new Properties();

		String fileSep = null;

		try {
			fileSep = System.getProperty("file.separator");
			intermediate = System.getProperty("java.home");
			intermediate = intermediate.concat(fileSep
					+"lannenor" + fileSep + "properties"
					+ fileSep + CONFIG_FILE_NAME );
			is = new java.io.FileInputStream(intermediate);
		} catch( Exception ex1) {
			try {
				intermediate = System.getProperty("user.home");
				intermediate = intermediate.concat(fileSep
						+"lannenor" + fileSep + "properties"
						+ fileSep + CONFIG_FILE_NAME );
				is = new java.io.FileInputStream(intermediate);
			} catch (Exception ex) {
				Logger.log("lannenor.application.common","MultSign.pj","ERR","Could not read the user.home ( do not have the permission to do that" + ex.getMessage(),1062);
				// ignore we can still do the signing
			}
		}
		try {
			// If neither location could be opened, is is null; the load then throws, the exception
			// is logged and p stays empty.
			p.load(is);
			is.close();
		} catch (java.io.FileNotFoundException ex) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","tellus.servercfg properties file not found!" + ex.getMessage(),1072);			
		} catch (Exception ex) {
			Logger.log("lannenor.application.common","MultSign.pj","ERR","Failed to load server cfg properties file." + ex.getMessage(),1075);
		}
		// parallel property get
		try {
			// For example, "1" gives true, "0" gives false, and "yes" or null throws inside
			// parseInt and gives false.
			if ( Integer.parseInt(p.getProperty(PARALLEL_PROPERTY)) == 1 ) {
				retVal = true;
			}
		} catch (Exception ex) {
			// Just ignore this exception
		}


		return retVal;
	}


	/**
	 * While evalKeyChecked is true, the caller's reason is ignored. It is replaced by the
	 * xorTransform output of a fixed string, or by a fixed test marker if that transform fails.
	 * Otherwise the reason passes through unchanged.
	 */
	private String checkReason(String p_reason) {
		// if required we will check for eval key status
		String _ret = p_reason;
		boolean _recheck = MultiSigner.evalKeyChecked;
		if(_recheck) {
			try {
				SymmEncrDecr _symm = new SymmEncrDecr();
				_ret = _symm.xorTransform("KZLK?LVXQ^KJMZ7QPK?SZX^S6");
			} catch( Exception er) {
				Logger.log("lannenor.application.common","MultSign.pj","ERR","checkReason Error : " + er.toString(),1104);
				_ret = "TEST SIGNATURE(NOT LEGAL)";
			}
		}
		return _ret;
	}
	
	static class Anchor {}
}
