/*
 * Implements an RSA java.security.Signature that signs through one of three back ends chosen from
 * the key at engineInitSign: a native extractor handle, a PKCS#11 signer, or a standard JCA
 * Signature. Verification always goes through the JCA Signature. engineInitSign sets the routing
 * flags and the back-end state, and each engineUpdate and engineSign tests the same flags in the
 * same order to reach that back end, so init must come before update and sign. Failures are logged
 * and rethrown as exceptions built by ExceptionFactory, with a code of ERROR_CODE_BASE plus a
 * per-site offset or with a code and message parsed out of a native error text.
 */
package lannenor.security.csp.tellusCsp.signature;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.security.csp.tellusCsp.keyStore.IE.TellusExtractor;
import lannenor.security.csp.tellusCsp.keyStore.pkcs11.Pkcs11PrivateKey;
import lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey;
import lannenor.security.csp.tellusCsp.util.TellusException.SignatureInvalidKeyException;
import lannenor.security.csp.tellusCsp.util.TellusException.SignatureSignatureException;

/**
 * Extends Signature directly, which is itself a SignatureSpi, so the engine methods below are the
 * provider implementation and the public Signature methods call into them.
 */
public class TellusSignature extends Signature
{
	
	private final static String SHA_RSA_ALGORITHM = "SHAwithRSA";
	private final static String SHA1_RSA_ALGORITHM = "SHA1withRSA";
	private final static String MD2_RSA_ALGORITHM = "MD2withRSA";
	private final static String MD4_RSA_ALGORITHM = "MD4withRSA";
	private final static String MD5_RSA_ALGORITHM = "MD5withRSA";
  private final static String RSA_ALGORITHM = "RSA";
  /**
   * Every error code raised here is this base plus a small offset. Sites reporting the same kind
   * of failure share an offset, such as +6 for an InvalidKeyException from initSign on both JCA
   * key paths.
   */
  private final static int ERROR_CODE_BASE  = 0x03800100;
  /**
   * Native error texts have the form code, separator, message; parseErrorDetail splits on this.
   */
  private final static String ERROR_SEPARATOR= "@#@";
  /**
   * Passed to ExceptionFactory.create as the class name, together with the message, code and
   * cause; the result is then cast to the matching exception type.
   */
  private final static String INVALID_KEY_EXCEPTION_CLASS = "lannenor.security.csp.tellusCsp.util.TellusException.SignatureInvalidKeyException";
  private final static String SIGNATURE_EXCEPTION_CLASS = "lannenor.security.csp.tellusCsp.util.TellusException.SignatureSignatureException";
  private final static String NOT_RSA_KEY_MESSAGE = "TellusPrivateKey is not valid(not RSA support).";
  private final static String NULL_CERTIFICATE_MESSAGE = "TellusPrivateKey Certificate in null.";
  private final static String INIT_JNI_FAILED_MESSAGE = "InitSign() failed as JNI call to Initialize encounted some problem.";
  private final static String INIT_SIGN_INVALID_KEY_MESSAGE = "InvalidKeyException-java's signature InitSign() failed.";
  private final static String NULL_KEY_MESSAGE = "Error-TellusPrivateKey is null.";
  private final static String NULL_HANDLE_MESSAGE ="Error-Object Handle is NULL";
  private final static String UPDATE_HANDLE_FAILED_MESSAGE="JNIError-UpdateHashHandle failed returned NULL for handle value";
  private final static String SIGNATURE_UPDATE_FAILED_MESSAGE = "SignatureException -java's signature update() failed.";
  private final static String SIGN_NULL_MESSAGE = "JNIError-Sign function returned null.";
  private final static String JAVA_SIGN_FAILED_MESSAGE = "SignatureException - Java sign() failed.";
  private final static String NULL_PUBLIC_KEY_MESSAGE = "Public Key Passed is null.";
  private final static String VERIFY_INVALID_KEY_MESSAGE = "InvalidKeyException-java's verify() failed.";
  private final static String NULL_SIGNATURE_MESSAGE = "signature is null.";
	private final static String VERIFY_FAILED_MESSAGE = "SignatureException-java's verify() failed.";
  private final static String NOT_INITIALIZED_VERIFY_MESSAGE = "Not initialized for verify.";
  private final static String SHORT_BUFFER_MESSAGE = "Output buffer is too small for the signature.";
	
/**
 * The update and sign methods route on these flags. When all are false they use the native handle,
 * usePkcs11 selects PKCS#11, and otherwise they use javaSignature. Each engineInitSign clears
 * them, together with verifying, before it chooses a back end.
 */
private boolean useJavaSignature;
/**
 * Set only when a Pkcs11Signature was built and initialised without error.
 */
private boolean usePkcs11;
/**
 * Created in the constructors from the algorithm name. If getInstance fails the error is only
 * logged and this stays null. Both plain-key signing and all verification use it.
 */
private Signature javaSignature;
/**
 * Native signing handle. It is -1 before any init, 0 means a native call failed, and every
 * UpdateHashHandle call replaces it with the handle that call returns.
 */
private long handle;
/**
 * The key from the last engineInitSign, when it was a WatermarkedPrivateKey. Its wrappedKey,
 * label, tag and encodedKey decide which back end signs.
 */
private WatermarkedPrivateKey tellusKey;
/**
 * Created anew on each native-path init. While it is null, the native update path refuses to run.
 */
private TellusExtractor extractor;
/**
 * Set by engineInitVerify and cleared only by engineInitSign. While it is true, every update and
 * sign call goes to javaSignature, whatever the other flags say.
 */
private boolean verifying;
/**
 * The algorithm name handed to the native init and to Pkcs11Signature, so all back ends hash with
 * the same algorithm.
 */
private String sigAlgorithm;
/**
 * Kept between calls so that the next engineInitSign can finalize it before it picks a new back
 * end.
 */
private Pkcs11Signature pkcs11Signature;
private static final String NO_SUCH_ALGORITHM_PREFIX = new String ("NoSuchAlgorithmException ");
private static final String INVALID_KEY_MESSAGE = new String ("TellusPrivateKey is not valid.");

	 
/**
 * Holds the numeric code and the message text split out of a native error string.
 */
class ErrorDetail
{
	/**
	 * Either the text after the separator, or the whole input when no separator is present.
	 */
	public String message = null;
	public int code=0;
	}

// Splits an error text of the form "code@#@message" into its code and message.
private ErrorDetail parseErrorDetail(String passedErrorMsg,String separator)
{
	// Example: "42@#@bad key" gives code 42 and message "bad key".
	int start_ind;
	ErrorDetail errDtl = new ErrorDetail();
	String errorCodeString= null;
	// Only the first separator matters; any later ones stay inside the message.
	start_ind = passedErrorMsg.indexOf(separator);
	
	if (start_ind !=-1)
		errorCodeString = passedErrorMsg.substring(0,start_ind);
	else
		errorCodeString = passedErrorMsg;
		
	// Without a separator the whole text must parse as an integer. Non-numeric text makes new
	// Integer throw NumberFormatException, and a null text throws before this line.
	errDtl.code = new Integer(errorCodeString).intValue();
	// The 3 skips the three characters of the separator that callers pass in.
	if (start_ind != -1) //means an Error message also present
		errDtl.message= passedErrorMsg.substring(start_ind+3);
	else
		errDtl.message= passedErrorMsg;
	
	return errDtl;
}

/**
 * Writes src into dest in reverse order, so dest must hold at least src.length bytes. Example:
 * {1,2,3} becomes {3,2,1}.
 */
private void reverseBytes(byte [] src, byte[] dest)   
{  
    for (int i = 0; i < src.length - 1; i++)   
    {  
    	dest[i] = src[src.length - i - 1];   
    }  
    // The loop fills indices 0 to length-2, and this line fills the last one. A zero-length src
    // makes this index -1.
    dest[src.length - 1] = src[0]; 
   
}   

/**
 * Registers the name SHAwithRSA with the Signature superclass, while javaSignature and
 * sigAlgorithm both use SHA1withRSA.
 */
public TellusSignature()
{
		super(SHA_RSA_ALGORITHM);
		Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "INF", "no algo ",135);
		try
		{
			javaSignature = Signature.getInstance(SHA1_RSA_ALGORITHM);
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", NO_SUCH_ALGORITHM_PREFIX
							+ ex.getMessage(),140);
			
		}
		this.tellusKey 		= null;
		this.useJavaSignature = false;
		this.usePkcs11 = false;
		this.extractor = null;
		// -1 is not 0, so the handle check alone would pass before init. The native update path is
		// held back by the null extractor instead.
		this.handle =  -1;			
		this.verifying = false;
		this.sigAlgorithm = SHA1_RSA_ALGORITHM;
}
	
/**
 * The one name given here is used for the superclass, javaSignature and sigAlgorithm, so all three
 * back ends agree on the algorithm.
 */
public TellusSignature(String sigAlgo)
{
		super(sigAlgo);
	Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "INF", "sig algo " + sigAlgo,156);
			this.sigAlgorithm = sigAlgo;
		try
		{
			javaSignature = Signature.getInstance(sigAlgo);
		}
		catch(Exception ex)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", NO_SUCH_ALGORITHM_PREFIX
							+ ex.getMessage(),162);
			
		}
		this.tellusKey 		= null;
		this.useJavaSignature = false;
		this.usePkcs11 = false;
		this.extractor = null;
		this.handle =  -1;			
		this.verifying = false;

	}

/**
 * Picks the back end from the key. A non-watermarked key goes to javaSignature. A watermarked key
 * with no wrapped key goes to the native extractor, one wrapping a Pkcs11PrivateKey goes to
 * PKCS#11, and any other wrapped RSA key goes to javaSignature. Each rejection throws with its own
 * offset.
 */
public void engineInitSign(PrivateKey privateKey) throws  SignatureInvalidKeyException
	{

		boolean useSecondInstance = false;
		
		if (privateKey == null)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "TellusPrivateKey is null.",177);
			throw ((SignatureInvalidKeyException)ExceptionFactory.create(
			INVALID_KEY_EXCEPTION_CLASS,"TellusPrivateKey is null.",ERROR_CODE_BASE + 0, null));
		}
    // Resetting here means a failed init never leaves the flags of an earlier init or of verify
    // mode in force.
    this.useJavaSignature = false;
    this.usePkcs11 = false;
    this.verifying = false;
    // The PKCS#11 signer of an earlier init is released, closing its token session.
    if (this.pkcs11Signature != null)
    {
      this.pkcs11Signature.finalize();
      this.pkcs11Signature = null;
    }
    try
    {
      // Any other key class throws ClassCastException here, and the catch below treats that as a
      // plain JCA key.
      this.tellusKey = (WatermarkedPrivateKey) privateKey;
      
    }
    catch (Exception ex)
    {
      try
      {
        // Plain keys are handed straight to javaSignature, which validates them itself.
        javaSignature.initSign(privateKey);
      }
      catch (InvalidKeyException ikex)
      {
    	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "InvalidKeyException-"+ikex.getMessage(),193);
    	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
    	          INVALID_KEY_EXCEPTION_CLASS,INIT_SIGN_INVALID_KEY_MESSAGE,ERROR_CODE_BASE + 6,ikex));
      }
      catch(Exception aex)
      {
    	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "Exception-"+aex.getMessage(),197);
    	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                  INVALID_KEY_EXCEPTION_CLASS,null,ERROR_CODE_BASE + 7,aex));
      }
      this.useJavaSignature = true;
      // Skips the watermarked-key checks below, which would otherwise dereference the null
      // tellusKey fields.
      useSecondInstance=true;
    }
    
    if(!useSecondInstance)
    {
    	// No wrapped key means the key is signed through the native extractor, from its label, tag
    	// and encoded form.
    	if (this.tellusKey.wrappedKey == null)
          {
            // Both label and tag are required. A key missing either one is rejected with offset
            // +1.
            if (this.tellusKey.label != null && this.tellusKey.tag != null)
            {
              if (!"RSA".equals(this.tellusKey.getAlgorithm()))
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", NOT_RSA_KEY_MESSAGE,215);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
            	          INVALID_KEY_EXCEPTION_CLASS,NOT_RSA_KEY_MESSAGE,ERROR_CODE_BASE + 2,null));
              }

              if (this.tellusKey.encodedKey== null)
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "TellusPrivateKey Certificate in null.",221);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
            	          INVALID_KEY_EXCEPTION_CLASS,NULL_CERTIFICATE_MESSAGE,ERROR_CODE_BASE + 3,null));
              }
              try
              {
                this.extractor = new TellusExtractor();
                // The native side returns a handle for the started signature, and 0 reports
                // failure.
                this.handle = extractor.InitializeForSigning(this.tellusKey.encodedKey,this.sigAlgorithm);
                if(this.handle == 0)
                {
                	Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "JNIError-InitializeForSigning() failed(returned null).",229);
                	throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                	          INVALID_KEY_EXCEPTION_CLASS,INIT_JNI_FAILED_MESSAGE,ERROR_CODE_BASE + 4,null));
                }
              }
              catch (Exception ex)
              {
            	   Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "JNIException-"+ ex.getMessage(),234);
            	   // A native exception message carries code and message. Both are copied into the
            	   // rethrown exception in place of ERROR_CODE_BASE offsets.
            	   ErrorDetail errDtl= parseErrorDetail(ex.getMessage(),ERROR_SEPARATOR);
            	   throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                           INVALID_KEY_EXCEPTION_CLASS,errDtl.message,errDtl.code,null));
              }

            }
            else
            {
            	Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "TellusPrivateKey(IE) is not valid.",210);
            	throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                        INVALID_KEY_EXCEPTION_CLASS,INVALID_KEY_MESSAGE,ERROR_CODE_BASE + 1,null));
            }
          }
          else
          {
            if(this.tellusKey.wrappedKey instanceof Pkcs11PrivateKey)
            {
            	Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "INF", "about to pkcs11 sig instance",241);
              try
              {
                // The signer is located by the key label, and initSign receives the watermarked
                // wrapper rather than its wrapped key.
                this.pkcs11Signature = new Pkcs11Signature(this.tellusKey.label,this.sigAlgorithm);
                Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "INF", "got pkcs11 sig instance",246);
                this.pkcs11Signature.initSign(this.tellusKey);
                Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "INF", "after initsign",248);
                this.usePkcs11 = true;
              }
              catch(Exception ex)
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", ex.getMessage(),253);
            	  ErrorDetail errDtl= parseErrorDetail(ex.getMessage(),ERROR_SEPARATOR);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                          INVALID_KEY_EXCEPTION_CLASS,errDtl.message,errDtl.code,null));
              }
            }
            else
            {
              // Only RSA keys are accepted here, because javaSignature was created for an RSA
              // algorithm.
              if (!"RSA".equals(this.tellusKey.wrappedKey.getAlgorithm()))
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "TellusPrivateKey(NS) is not valid(not RSA support).",260);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                          INVALID_KEY_EXCEPTION_CLASS,NOT_RSA_KEY_MESSAGE,ERROR_CODE_BASE + 5,null));
              }
              this.useJavaSignature = true;
              try
              {
            	 
                this.javaSignature.initSign(this.tellusKey.wrappedKey);
              }
              catch(InvalidKeyException ikex)
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "InvalidKeyException-"+ikex.getMessage(),270);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                          INVALID_KEY_EXCEPTION_CLASS,INIT_SIGN_INVALID_KEY_MESSAGE,ERROR_CODE_BASE + 6,ikex));
              }
              catch(Exception aex)
              {
            	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "Exception-"+aex.getMessage(),274);
            	  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
                          INVALID_KEY_EXCEPTION_CLASS,null,ERROR_CODE_BASE + 7,aex));
              }
            }

          }



    }

	}

/**
 * Repeats the null check with its own offset (+8) and delegates to the one-argument form. An
 * InvalidKeyException from that call is rethrown as a not-RSA error with offset +9.
 */
public void engineInitSign(PrivateKey privateKey, SecureRandom r) throws  SignatureInvalidKeyException
	{
		if (privateKey == null)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "TellusPrivateKey is null.",287);
			throw ((SignatureInvalidKeyException)ExceptionFactory.create(
        			INVALID_KEY_EXCEPTION_CLASS,NULL_KEY_MESSAGE,ERROR_CODE_BASE + 8,null));	
		}
		try
		{		
			engineInitSign(privateKey);
		}
		catch(InvalidKeyException ex)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", NOT_RSA_KEY_MESSAGE,295);
			throw ((SignatureInvalidKeyException)ExceptionFactory.create(
					INVALID_KEY_EXCEPTION_CLASS,
					NOT_RSA_KEY_MESSAGE,ERROR_CODE_BASE + 9, ex));
		}
		
	}

public void engineUpdate(byte input) throws SignatureSignatureException
	{
	// Native path: no other back end was chosen at init and the object is not in verify mode.
	if (!this.useJavaSignature && !this.verifying && !this.usePkcs11) {
			// Guards against update before a native init (extractor still null) or after a native
			// call has returned 0.
			if(this.extractor == null || this.handle == 0)
			{	
				Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "tellusExtractor is not loaded or Object Handle is NULL.",307);
				throw ((SignatureSignatureException)ExceptionFactory.create(
					SIGNATURE_EXCEPTION_CLASS,NULL_HANDLE_MESSAGE,ERROR_CODE_BASE + 10,null));		
			}
			try
			{
			  // The native hash update takes arrays only, so the single byte is sent as a
			  // one-element array.
			  byte [] inputBuffer = new byte[1];
			  inputBuffer[0] = input;
			  // The returned handle replaces the old one, and the next update or sign call must
			  // use this new handle.
			  this.handle = this.extractor.UpdateHashHandle(this.handle,inputBuffer,0,1);
			  if(this.handle == 0)
			  {
				  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", UPDATE_HANDLE_FAILED_MESSAGE,317);
				  throw ((SignatureSignatureException)ExceptionFactory.create(
					 SIGNATURE_EXCEPTION_CLASS,UPDATE_HANDLE_FAILED_MESSAGE,ERROR_CODE_BASE + 11,null));		
			  }
			}
			catch(Exception aex)
			{
				Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "JNIException-Byte Array creation failed."+ aex.getMessage(),322);
				ErrorDetail errDtl= parseErrorDetail(aex.getMessage(),ERROR_SEPARATOR);
				throw ((SignatureSignatureException)ExceptionFactory.create(
					   SIGNATURE_EXCEPTION_CLASS,errDtl.message,errDtl.code,null));		
			}
	}
	else if (this.usePkcs11 && !this.verifying)
	{
		  try 
		  {
		    this.pkcs11Signature.update(input);
		  }
		  catch(SignatureException ex)
		  {
			  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			               ex.getMessage(),334);
			  throw ((SignatureSignatureException)ExceptionFactory.create(
				  SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,ex));
		  }
	}
	else
	{
		// Reached for plain and wrapped JCA keys and for every call in verify mode.
		try
		{
			javaSignature.update(input);
		}
		catch (SignatureException s_ex)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			s_ex.getMessage(),343);
			throw ((SignatureSignatureException)ExceptionFactory.create(
				SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,s_ex));
		}
	}
	}

/**
 * Routes the slice input[offset, offset+length) by the same flag tests as the single-byte form,
 * with the same error offsets.
 */
public void engineUpdate(byte[] input, int offset, int length) throws  SignatureSignatureException
	{
						 
	if (!this.useJavaSignature && !this.verifying && !this.usePkcs11) {
			if(this.extractor == null || this.handle == 0)
			{	
				Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", "tellusExtractor is not loaded or Object Handle is NULL.",356);
				throw ((SignatureSignatureException)ExceptionFactory.create(
					SIGNATURE_EXCEPTION_CLASS,NULL_HANDLE_MESSAGE,ERROR_CODE_BASE + 10,null));		
			}
			try
			{
			  // The native side reads length bytes starting at offset, and returns a replacement
			  // handle, with 0 for failure.
			  this.handle = extractor.UpdateHashHandle(this.handle,input,offset,length);
			  if(this.handle == 0)
			  {
				  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR", UPDATE_HANDLE_FAILED_MESSAGE,363);
				  throw ((SignatureSignatureException)ExceptionFactory.create(
					 SIGNATURE_EXCEPTION_CLASS,UPDATE_HANDLE_FAILED_MESSAGE,ERROR_CODE_BASE + 11,null));		
			  }
			}
			catch(Exception aex)
			{
				Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","JNIException-"+aex.getMessage(),368);
				ErrorDetail errDtl= parseErrorDetail(aex.getMessage(),ERROR_SEPARATOR);	
				throw ((SignatureSignatureException)ExceptionFactory.create(
					 SIGNATURE_EXCEPTION_CLASS,errDtl.message,errDtl.code,null));
			}
		
	}
	else if (this.usePkcs11 && !this.verifying)
	{
		  try 
		  {
		    this.pkcs11Signature.update(input,offset,length);
		  }
		  catch(SignatureException ex)
		  {
			  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			               ex.getMessage(),380);
			  throw ((SignatureSignatureException)ExceptionFactory.create(
				  SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,ex));
		  }
	}
	else
	{
		try
		{
			javaSignature.update(input,offset,length);
		
		}
		catch (SignatureException s_ex)
		{
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			s_ex.getMessage(),389);
			throw ((SignatureSignatureException)ExceptionFactory.create(
				SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,s_ex));
		}
	}
				
	}

/**
 * Ends the signature on the chosen back end and returns its bytes. Only the native result is
 * reordered before it is returned.
 */
public byte[] engineSign()throws SignatureSignatureException
	{
	  if(!this.useJavaSignature && !this.verifying && !this.usePkcs11) {

      byte[] signature = null;
      try
      {
        // Finishes the hash held by the current handle, which earlier engineUpdate calls have
        // built up.
        signature = this.extractor.SignWithUpdatedHandle(this.handle);
        if(signature == null) {
        	Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","JNI Sign call failed(returned null).",406);
        	throw ((SignatureSignatureException)ExceptionFactory.create(
        			SIGNATURE_EXCEPTION_CLASS,SIGN_NULL_MESSAGE,ERROR_CODE_BASE + 13,null));
        }
        byte[] reversedBuffer = new byte[signature.length];
        // The native signature is returned in reverse byte order. A native result of
        // {0x0A,0x0B,0x0C} is returned as {0x0C,0x0B,0x0A}.
        reverseBytes(signature,reversedBuffer);
        return reversedBuffer;
      }
      catch(Exception ex)
      {
    	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","JNI Sign call failed : "+ex.getMessage(),414);
    	  ErrorDetail errDtl= parseErrorDetail(ex.getMessage(),ERROR_SEPARATOR);
    	  throw ((SignatureSignatureException)ExceptionFactory.create(
    		    SIGNATURE_EXCEPTION_CLASS,errDtl.message,errDtl.code,null));
      }
    }
		else if(this.usePkcs11 && !this.verifying)
    {
      try
      {
 		  // The PKCS#11 signature is returned exactly as the signer produces it.
 		  return this.pkcs11Signature.sign();
      }
      catch(SignatureException s_ex)
      {
    	  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
				               s_ex.getMessage(),426);
		  throw ((SignatureSignatureException)ExceptionFactory.create(
   				   SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,s_ex));
      }
    }
	  else
	  {
		  try
		  {
		      return this.javaSignature.sign();
		  }
		  catch (SignatureException s_ex)
		  {
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			s_ex.getMessage(),436);
			throw ((SignatureSignatureException)ExceptionFactory.create(
				SIGNATURE_EXCEPTION_CLASS,JAVA_SIGN_FAILED_MESSAGE,ERROR_CODE_BASE + 14,s_ex));
		  }
	  }
	}

/**
 * Copies the signature into outbuf at offset and returns its length. On the native and PKCS#11
 * paths a signature longer than len is rejected: a 256-byte signature with len 128 throws. The
 * JCA path leaves that check to Signature.sign.
 */
public int engineSign(byte[] outbuf,int offset,int len) throws SignatureSignatureException
	{
	  // Holds the number of bytes copied and returned. It starts as len and shrinks to the
	  // signature length when the signature is shorter.
	  int ln = len;
	  if(!this.useJavaSignature && !this.verifying && !this.usePkcs11) {
            

            try
            {
            	// Reuses engineSign, so the native result is already byte-reversed when it is
            	// copied here.
            	byte[]buf = engineSign();
            	if(buf.length>len)
            		throw ((SignatureSignatureException)ExceptionFactory.create(
            				SIGNATURE_EXCEPTION_CLASS,SHORT_BUFFER_MESSAGE,ERROR_CODE_BASE + 14,null));
            
            	// Example: a 128-byte signature with len 256 sets ln to 128, so 128 bytes are
            	// copied to outbuf starting at offset and 128 is returned.
            	if(buf.length<len)
            		ln = buf.length;
            
            	// outbuf needs ln bytes free from offset. On this path an out-of-range copy is
            	// caught below and wrapped with offset +14.
            	System.arraycopy((Object)buf,0,(Object)outbuf,offset,ln);
            }
            catch( SignatureException s_ex)
		  {
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			s_ex.getMessage(),456);
			throw ((SignatureSignatureException) s_ex);
		  }
		  catch(Exception aex)
		  {
			  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","engineSign call failed"+aex.getMessage(),460);
			  throw ((SignatureSignatureException)ExceptionFactory.create(
    	    		    SIGNATURE_EXCEPTION_CLASS,SIGN_NULL_MESSAGE,ERROR_CODE_BASE + 14,aex));
		  }
	  }
	  else if(this.usePkcs11 && !this.verifying)
	  {
              try
            {
            	byte[]buf = this.pkcs11Signature.sign();
            	if(buf.length>len)
            		throw ((SignatureSignatureException)ExceptionFactory.create(
            				SIGNATURE_EXCEPTION_CLASS,SHORT_BUFFER_MESSAGE,ERROR_CODE_BASE + 14,null));

            	if(buf.length<len)
            		ln = buf.length;

            	System.arraycopy((Object)buf,0,(Object)outbuf,offset,ln);
            }
    catch(SignatureException s_ex)
            {
              Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
  			               s_ex.getMessage(),474);
              throw ((SignatureSignatureException)ExceptionFactory.create(
    				   SIGNATURE_EXCEPTION_CLASS,SIGNATURE_UPDATE_FAILED_MESSAGE,ERROR_CODE_BASE + 12,s_ex));
            }
       }
	  else
	  {
		  try
		  {
		      // Signature.sign with a buffer checks len itself and returns the count it wrote.
		      return this.javaSignature.sign(outbuf,offset,len);
		      
		  }
		  catch (SignatureException s_ex)
		  {
			Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			s_ex.getMessage(),484);
			throw ((SignatureSignatureException)ExceptionFactory.create(
				SIGNATURE_EXCEPTION_CLASS,JAVA_SIGN_FAILED_MESSAGE,ERROR_CODE_BASE + 15,s_ex));
		  }
	  }
	  // Only the native and PKCS#11 paths reach this line. The JCA path returns from inside its
	  // try.
	  return ln;
	}
	
/**
 * Switches the object to verify mode and initialises javaSignature with the public key. The
 * signing flags are left as they are, because the verifying flag overrides them.
 */
public void engineInitVerify(PublicKey publicKey) throws  SignatureInvalidKeyException
	{
	  // Set before the null check, so a rejected null key still leaves the object in verify mode.
	  if(this.verifying == false)
	    this.verifying = true;
	  if(publicKey == null) {
		  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR",NULL_PUBLIC_KEY_MESSAGE,500);
		  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
	    		  INVALID_KEY_EXCEPTION_CLASS,NULL_PUBLIC_KEY_MESSAGE,ERROR_CODE_BASE + 16,null));
	  }
	  try
	  {
	    if(this.verifying)
	      this.javaSignature.initVerify(publicKey);
	  }
	  catch(InvalidKeyException ex)
	  {
		  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","InvalidKeyException-"+
		  ex.getMessage(),510);
		  throw ((SignatureInvalidKeyException)ExceptionFactory.create(
			  INVALID_KEY_EXCEPTION_CLASS,VERIFY_INVALID_KEY_MESSAGE,ERROR_CODE_BASE + 17,ex));
	  }
	}

public boolean engineVerify(byte[] sigBytes) throws   SignatureSignatureException
	{
	  // A null signature is rejected before the mode check, with offset +18.
	  if(sigBytes == null) {
		  Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR",NULL_SIGNATURE_MESSAGE,519);
		  throw ((SignatureSignatureException)ExceptionFactory.create(
		    		  SIGNATURE_EXCEPTION_CLASS,NULL_SIGNATURE_MESSAGE,ERROR_CODE_BASE + 18, null));
	  }
	  // Verification runs only on javaSignature, using the data passed through engineUpdate since
	  // engineInitVerify.
	  if(this.verifying) {
		 
              try
	      {
		boolean result = this.javaSignature.verify(sigBytes);
		return result;
	       }
	       catch(SignatureException s_ex)
	       {
		Logger.log("lannenor.security.csp.tellusCsp.signature", "TellusSignature.pj", "ERR","SignatureException -."+
			               s_ex.getMessage(),528);
		throw ((SignatureSignatureException)ExceptionFactory.create(
				   SIGNATURE_EXCEPTION_CLASS,VERIFY_FAILED_MESSAGE,ERROR_CODE_BASE + 19,s_ex));
	       }
	  }
	  // Reached on a new object, or after an engineInitSign has cleared verify mode.
	  throw ((SignatureSignatureException)ExceptionFactory.create(
	    		  SIGNATURE_EXCEPTION_CLASS,NOT_INITIALIZED_VERIFY_MESSAGE,ERROR_CODE_BASE + 20,null));
	}

/**
 * No algorithm parameters are supported. This and both engineSetParameter forms throw on every
 * call, whatever their arguments.
 */
public Object engineGetParameter(String param) throws InvalidParameterException
	{
		throw new InvalidParameterException("Not Supported in this version.");
	}

public void engineSetParameter(String param, Object value) throws  InvalidParameterException
	{
		throw new InvalidParameterException("Not Supported in this version.");
	}

public void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException
	{	
		throw new InvalidAlgorithmParameterException("Not Supported in this version.");
	}


}
