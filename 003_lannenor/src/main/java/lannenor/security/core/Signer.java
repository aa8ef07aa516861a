/*
 * Builds a PKCS#7/CMS signature by driving a Pkcs7Builder held in cms. Each constructor registers
 * a security provider, creates the builder and can ask a P12Selector for a signing key. Callers
 * then run initSigning to hand the key, digest id, signature algorithm and detached flag to the
 * builder, feed data through update or updateFromStream, and finish with sign or signToStream.
 * Those last two add the signed attributes (signing time, optional signer name, purpose, comment,
 * key id and timestamp token), prepare the signer info, compute the signature and DER-encode it.
 * Every failure is logged and then rethrown, or wrapped through ExceptionFactory.create, which is
 * given the exception's class name as a string.
 */
package lannenor.security.core;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.Date;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.gentypes.cms.ASNSignedAttributes;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.util.ASNException;
import lannenor.security.core.pkcs7.Pkcs7Builder;
import lannenor.security.core.timestamp.TSParametersNotSetException;
import lannenor.security.core.timestamp.TSRequestOptions;
import lannenor.security.core.timestamp.TSRequestRejectedException;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.core.timestamp.TSTVerfFailedException;
import lannenor.security.core.timestamp.TSTransportException;
import lannenor.security.csp.CertNotAllowedException;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.InvalidP12FileException;
import lannenor.security.csp.P12Selector;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusException.SignatureSignatureException;

public class Signer {
	 static WatermarkHolder watermarkHolder = new WatermarkHolder();
	  /**
	   * This resolves to this class's own fully-qualified name, lannenor.security.core.Signer,
	   * because WatermarkHolder is nested inside Signer.
	   */
	  public static String className = Signer.watermarkHolder.getClass().getDeclaringClass().getName();
	  static Class markerClass = null;
	  public static IWaterMark watermark = null;
	    
	    static {
	        // This block runs once, when the class loads; if checkwm or newInstance fails,
	        // watermark stays null and class loading carries on.
	        try {
	            watermark = (IWaterMark) (markerClass = (new WMDummy()).checkwm()).newInstance();
	        } catch (Exception e) {
	            new InvalidWaterMarkException("Invalid watermark for the class.");
	        }
	    }
    static final String KEY_ALGORITHM = "RSA";
    static final String PROVIDER_NAME = "Tellus";

    /**
     * This builder carries state across initSigning, update and sign. A constructor that returns
     * normally has always set it, so later calls can dereference it.
     */
    Pkcs7Builder cms;
    /**
     * This default is replaced by a non-empty sigAlgID or by setSignatureAlgorithm, but the
     * builder only reads it inside initSigning.
     */
    String signatureAlgorithm = "SHA1withRSA";
    /**
     * The builder only sees this flag when initSigning runs, so changes made after that call do
     * not reach it.
     */
    boolean detached;
    CertificateInfo signingKeyInfo;
    boolean silent = false;
    /**
     * When this is false, addSignedAttributes returns at once, so no signing time, name, purpose,
     * comment, key id or pre-sign timestamp is added.
     */
    boolean useTimestamp = true;
    /**
     * This value is passed unchanged to cms.initSign, and nothing in this class changes it.
     */
    int digestId = 1; //hashtype

    /**
     * A null signerName, an empty keyId or comment, and a purposeCode of zero or less each leave
     * the matching signed attribute out.
     */
    private String signerName = null;
    private int purposeCode = 1;
    private String keyId = "";
    private String comment = "";

    /**
     * This only ever holds options whose beforeSign is true; options for stamping after signing go
     * straight to the builder.
     */
    private TSRequestOptions timestampAuthority = null;

    /**
     * This constructor keeps the default algorithm. It refuses selectKey in silent mode, and it
     * only shows the key selector when selectKey is true and silentMode is false.
     */
    public Signer(boolean selectKey, boolean silentMode, boolean detachedMode,
                  boolean allowUnlisted) throws InitializationException, Exception {
        // the watermark exception is created but never thrown
        new InvalidWaterMarkException("Invalid watermark for the class.");
        signingKeyInfo = null;
        silent = silentMode;
        detached = detachedMode;
        cms = null;
        byte[] encodedKeyInfo = null;

        TellusProvider prov;
        try {
            prov = new TellusProvider();
        } catch (Exception e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider",
                           106);
            // The factory builds the exception from its class name, with the provider failure
            // attached as its cause.
            throw (InitializationException) ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Invalid Licence" , 0, e);
        }

        // Security.addProvider returns -1 and changes nothing when a provider with the same name
        // is already installed, so building several Signers does not stack providers.
        Security.addProvider(prov);

        if (selectKey) {
            // This check comes after the provider is registered, so the provider stays installed
            // even when this throws.
            if (silentMode) {
                Logger.log("lannenor.security.core",
                               "Sign7.pj",
                               "ERR",
                               "Exited Sign7 constructor with exception : Cannot select signing key in Silent mode",
                               117);
                throw (InitializationException) ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Cannot select signing key in Silent mode" , 0, null);
            }
        }
        try { cms = new Pkcs7Builder(); }
        catch (ASNException e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "CMS 7 ASN exception",
                           132);
            throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Cannot select signing key in Silent mode" , 0, e);
        }

        // we're done, if we're silent as there is no selector to be displayed
        if (silentMode) {
            silent = true;
            return;
        }

        // otherwise display the key selector form, if one is asked for
        if (!selectKey) {
            return;
        }

        P12Selector selector = new P12Selector();

        try {
            CertificateInfo keyInfo = selector.selectSigningKey(true, allowUnlisted);
            // A key info with no private key is not rejected here: it is logged and stored anyway.
            // A null keyInfo would raise a NullPointerException, which the general catch below
            // turns into "Error selecting Certificate for signing".
            if ( keyInfo.privateKey == null ) {
              Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is empty", 153);
            } else {
              Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is not empty", 156);
            }
            signingKeyInfo = keyInfo;
        }
        catch (InvalidP12FileException ex) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           ex.getMessage(),
                           161);
            throw (InitializationException) ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
        }

        catch (CertNotAllowedException ex) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           ex.getMessage(),
                           170);
            throw (InitializationException) ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
        }
        catch (Exception ex) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "Error selecting Certificate for signing",
                           179);
            throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Error selecting Certificate for signing" , 0, ex);
        }
    }

	/**
	 * Unlike the first constructor, this one accepts a signature algorithm, and it still calls the
	 * key selector when selectKey and silentMode are both true.
	 */
	public Signer(String sigAlgID, boolean selectKey, boolean silentMode, boolean detachedMode, boolean allowUnlisted) throws InitializationException, Exception {
		// the watermark exception is created but never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");

		this.signingKeyInfo = null;
		this.silent = silentMode;
		this.detached = detachedMode;
		this.cms = null;

		byte[] encodedKeyInfo = null;
		TellusProvider prov;

		try {
			prov = new TellusProvider();
		} catch (Exception e) {
		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider", 216);
		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Invalid Licence" , 0,(Exception) null);
		}
		Security.addProvider(prov);

		try
		{
		    this.cms = new Pkcs7Builder();
		    // A null or empty id keeps "SHA1withRSA"; a value such as "SHA256withRSA" replaces it.
		    if (null != sigAlgID && sigAlgID.length() > 0)
		    	this.signatureAlgorithm = new String(sigAlgID);
		}
		catch (ASNException e) {
		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 235);
		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Cannot select signing key in Silent mode" , 0, e);
		}

		if(selectKey)
		{
			P12Selector selector = new P12Selector();

			try {
		  	    CertificateInfo keyInfo = selector.selectSigningKey(true, allowUnlisted);
		  	    if ( keyInfo.privateKey == null ) {
		  	      Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is empty", 252);
		  	    } else {
		  	      Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is not empty", 255);
		  	    }
		  	    this.signingKeyInfo = keyInfo;
			}
			catch (InvalidP12FileException ex) {
		  	    Logger.log("lannenor.security.core", "Sign7.pj", "ERR", ex.getMessage(), 259);
		  	    throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
			} catch (CertNotAllowedException ex) {
	  		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", ex.getMessage(), 268);
	  		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
	  	    } catch (Exception ex) {
	  	      Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error selecting Certificate for signing", 277);
	  	      throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Error selecting Certificate for signing" , 0, ex);
	  	    }
		}
	}

	/**
	 * Here tokenName names a JCA provider that must already be installed. If it is null or empty,
	 * a new TellusProvider is registered instead. Only InitializationException is declared, so
	 * every failure comes out wrapped.
	 */
	public Signer(String sigAlgID, String tokenName, boolean selectKey, boolean silentMode, boolean detachedMode, boolean allowUnlisted) throws InitializationException {
		// the watermark exception is created but never thrown
		new InvalidWaterMarkException("Invalid watermark for the class.");

		this.signingKeyInfo = null;
		this.silent = silentMode;
		this.detached = detachedMode;
		this.cms = null;

		byte[] encodedKeyInfo = null;
		// When a named provider is missing, this throws before any builder is created.
		if (tokenName != null && tokenName.length() > 0 && Security.getProvider(tokenName) == null) {
		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Provider not installed: " + tokenName, 323);
		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Provider not installed: " + tokenName , 0,(Exception) null);
		}
		try
		{
		    if (tokenName != null && tokenName.length() > 0) {
		    	Security.getProvider(tokenName);
		    } else {
		    	Security.addProvider(new TellusProvider());
		    }
		}
		catch (Exception e) {
		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider", 328);
		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Invalid Licence" , 0,(Exception) null);
		}
		try {
	  	    this.cms = new Pkcs7Builder();
	  	    if (null != sigAlgID && sigAlgID.length() > 0)
	  	    	this.signatureAlgorithm = new String(sigAlgID);
		} catch (ASNException e) {
		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 344);
		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Cannot select signing key in Silent mode" , 0, e);
		}

		if(selectKey)
		{
			P12Selector selector = new P12Selector();

			try {
		  	    CertificateInfo keyInfo = selector.selectSigningKey(true, allowUnlisted);
		  	    this.signingKeyInfo = keyInfo;
			}
			catch (InvalidP12FileException ex) {
		  	    Logger.log("lannenor.security.core", "Sign7.pj", "ERR", ex.getMessage(), 362);
		  	    throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
			} catch (CertNotAllowedException ex) {
	  		  Logger.log("lannenor.security.core", "Sign7.pj", "ERR", ex.getMessage(), 371);
	  		  throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , ex.getMessage() , 0, ex);
	  	    } catch (Exception ex) {
	  	      Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error selecting Certificate for signing", 380);
	  	      throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Error selecting Certificate for signing" , 0, ex);
	  	    }
		}
	}

    /**
     * This is null until a constructor selects a key or initSigning is given one; getKeyInfo
     * returns the same field.
     */
    public CertificateInfo getSigningCert() {
        return signingKeyInfo;

        }

    /**
     * Call this after construction and before update or sign. A null argument keeps the key chosen
     * earlier, which may itself be null.
     */
    public void initSigning(CertificateInfo signerCert) throws InitializationException {
        Logger.log("lannenor.security.core",
                       "Sign7.pj",
                       "INF",
                       "Entered initSign2",
                       402);
        try {
          if (signerCert != null)
              signingKeyInfo = signerCert;
          // The key and digest id go in first, and then the algorithm and detached flag are read
          // as they stand at this moment.
          cms.initSign(signingKeyInfo, this.digestId);
          cms.setSignatureAlgorithm(this.signatureAlgorithm);
          cms.setDetached(detached);
        }
        catch (ASNException e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "CMS 7 ASN exception",
                           413);
            throw (InitializationException)ExceptionFactory.create( "lannenor.security.core.InitializationException" , "Cannot select signing key in Silent mode" , 0, e);
        }
        Logger.log("lannenor.security.core",
                       "Sign7.pj",
                       "INF",
                       "Exited initSign2 without exception",
                       421);
    }

    /**
     * The bytes go straight to the builder, and any exception is wrapped as
     * TBSDataUpdationException with the original as its cause.
     */
    public void update(byte[] data)
        throws TBSDataUpdationException {
        try {
            cms.update(data);
            }
        catch (Exception e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "Error reading data to be signed",
                           434);
            throw (TBSDataUpdationException)ExceptionFactory.create( "lannenor.security.core.TBSDataUpdationException" , "Error data to be signed" , 0, e);
        }
    }

    /**
     * The whole stream is buffered in memory and given to the builder in a single update. For
     * example, a 10,000-byte stream is read as 4096, 4096 and 1808 bytes, then -1, which yields
     * one update of 10,000 bytes.
     */
    public void updateFromStream(InputStream inStream)
        throws TBSDataUpdationException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int bytesRead;
            // The loop also stops if read returns 0, and that case is told apart from end of
            // stream (-1) just below.
            while ((bytesRead = inStream.read(chunk, 0, chunk.length)) > 0)
                buffer.write(chunk, 0, bytesRead);
            if (bytesRead != -1) {
                Logger.log("lannenor.security.core",
                               "Sign7.pj",
                               "ERR",
                               "Error reading size of data to be signed",
                               458);
                // This throw sits inside the try, so the catch below catches it and wraps it again
                // under its own message.
                throw (TBSDataUpdationException)ExceptionFactory.create( "lannenor.security.core.TBSDataUpdationException" , "Error reading data to be signed" , 0,(Exception) null);
            }
            cms.update(buffer.toByteArray());
        }
        catch (Exception e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "Error reading size of data to be signed",
                           470);
            throw (TBSDataUpdationException)ExceptionFactory.create( "lannenor.security.core.TBSDataUpdationException" , "Error reading size of data to be signed" , 0, e);
        }

    }

    /**
     * Signed attributes must be set on the builder before prepareSignerInfo and computeSignature,
     * because they are part of what gets signed. Passing a null stream makes getDerSignature
     * return the encoding.
     */
    public byte[] sign()
        throws Exception{
        byte[] derSignature = null;
        try {
            addSignedAttributes();
            cms.prepareSignerInfo();
            cms.computeSignature();
            derSignature = cms.getDerSignature( (FileOutputStream)null);

            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "INF",
                           "after getDerSignature()",
                           496);
        }
        catch (TSParametersNotSetException e) {
            throw e;
        }
        catch (TSTransportException e) {
            throw e;
        }
        catch (TSRequestRejectedException e) {
            throw e;
        }

        catch (TSTVerfFailedException e) {
            throw e;
        }
        catch (SignatureSignatureException e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "Sign7 exception " + e.getMessage(),
                           516);
            throw e;
        }
        catch (Exception e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "CMS 7 ASN exception",
                           521);
            throw new Exception("PKCS CMS 7 ASN encoding error has occured( " + e.getMessage() + " ).");
        }
        Logger.log("lannenor.security.core",
                       "Sign7.pj",
                       "INF",
                       "Exited signData with result as " + derSignature.
                       length,
                       524);
        return derSignature;
    }

    /**
     * This runs the same steps as sign but writes the encoding to outStream. Unlike sign, it
     * rethrows every exception unchanged.
     */
    public void signToStream(FileOutputStream outStream)
       throws Exception{
       try {
           addSignedAttributes();
           cms.prepareSignerInfo();
           cms.computeSignature();
           cms.getDerSignature(outStream);
           Logger.log("lannenor.security.core",
                          "Sign7.pj",
                          "INF",
                          "after getDerSignature()",
                          544);
       }
       catch (TSParametersNotSetException e) {
           throw e;
       }
       catch (TSTransportException e) {
           throw e;
       }
       catch (TSRequestRejectedException e) {
           throw e;
       }
       catch (TSTVerfFailedException e) {
           throw e;
       }
       catch (SignatureSignatureException e) {
           Logger.log("lannenor.security.core",
                          "Sign7.pj",
                          "ERR",
                          "Sign7 exception " + e.getMessage(),
                          564);
           throw e;
       }
       catch (Exception e) {
           Logger.log("lannenor.security.core",
                          "Sign7.pj",
                          "ERR",
                          "Exception: " + e.toString(),
                          569);
           throw e;
       }
   }

    public String getCmsInfo() {
        return cms.getInfo();
    }

    public CertificateInfo getKeyInfo() {
      return this.signingKeyInfo;
    }

    /**
     * Only null is tested when the attribute is built, so an empty string still produces a
     * signer-name attribute with an empty value.
     */
    public void setSignerName(String value) {
      if(null != value)
        this.signerName = value;
      else
        this.signerName = null;
    }

    /**
     * A code of zero or less leaves out the purpose attribute; the default of 1 is added as "1".
     */
    public void setPurposeCode(int code) {
      this.purposeCode = code;
    }

    /**
     * This only has an effect if it is called before initSigning.
     */
    public void setDetached(boolean d) {
      this.detached = d;
    }

    /**
     * Null and empty both leave out the key-id attribute, and mapping null to "" keeps
     * keyId.length() safe in addSignedAttributes.
     */
    public void setKeyId(String d) {
      if(null == d)
        this.keyId = "";
      else
        this.keyId = d;
    }

    public void setComment(String c) {
      if(null == c)
        this.comment = "";
      else
        this.comment = c;
    }

    /**
     * Passing false drops every signed attribute, not just the timestamp.
     */
    public void setUseTimestamp(boolean v) {
      this.useTimestamp = v;
    }

    /**
     * The signing-time attribute (the PKCS#9 signingTime OID) is always built, with its value
     * written as epoch milliseconds in decimal; a time whose getTime() is 1000 becomes "1000".
     * Each other attribute is a two-element {OID, value} array, or null when it is left out.
     */
    private void addSignedAttributes() throws ASNException, Exception {
        // Add Signed Attribute with time of signature and signer name
       if(false == this.useTimestamp)
            return;

        try {
            // The time is taken from the timestamp token when one is
            // requested before signing, otherwise the current time is used.
            TSToken token = null;
            Date now = null;
            // check if timestamping is needed and we need to get it now
            if (timestampAuthority != null) {
                if (timestampAuthority.beforeSign) {
                    // The token is requested before signing, so its generation time becomes the
                    // signing time and its bytes are embedded as an attribute.
                    token = cms.requestTimestamp(timestampAuthority);
                    if (token == null) {
                        Logger.log("lannenor.security.core",
                                       "Sign7.pj",
                                       "ERR",
                                       "got null token",
                                       660);
                        // This is caught by the general catch below, which logs it and rethrows it
                        // unchanged.
                        throw new Exception("got null token");
                    }
                    now = token.getGenTime();
                    Logger.log("lannenor.security.core",
                                   "Sign7.pj",
                                   "INF",
                                   "time" + new Long(now.getTime()).toString(),
                                   662);
                }
                else
                    now = new Date();
            }
            else
                now = new Date();

            // construct the array of time Attribute
            String[] time = {
                "1.2.840.113549.1.9.5", new Long(now.getTime()).toString()};

            // Add the signerName if set
            String[] signerNameTag = null;
            if(signerName != null) {
              signerNameTag = new String[2];
              signerNameTag[0] = "1.3.6.1.4.1.4448.0.3.14";
              signerNameTag[1] = signerName;
            }
            String[] purposeTag = null;
            if(purposeCode > 0) {
              purposeTag = new String[2];
              purposeTag[0] = "1.3.6.1.4.1.4448.0.3.13";
              purposeTag[1] = new Integer(purposeCode).toString();
            }

            String[] commentTag = null;
            // The comment and keyId fields are never null, because their setters and initial
            // values use "".
            if(0 != comment.length()) {
              commentTag = new String[2];
              commentTag[0] = "1.3.6.1.4.1.4448.0.3.4";
              commentTag[1] = comment;
            }

            String[] keyIdTag = null;
            if(0 != keyId.length()) {
              keyIdTag = new String[2];
              keyIdTag[0] = "1.3.6.1.4.1.4448.0.3.0";
              keyIdTag[1] = keyId;
            }

           byte[] tsToken = null;
            //add timestamp if set
            if (null != token)
              tsToken = (token.getTokenBytes());
            //construct the ASN Object that needs to be set as signedAttributes
            ASNSignedAttributes signedAttributes =
                cms.createSignedAttributes(time, signerNameTag,
                                          purposeTag, commentTag, keyIdTag, tsToken);
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "INF",
                           "after createSignedAttributes",
                           728);
            // The builder keeps these attributes, and prepareSignerInfo in sign or signToStream
            // then uses them.
            cms.setSignedAttributes(signedAttributes);
        }
        catch (ASNException e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "CMS 7 ASN exception",
                           733);
            throw e;
        }
        catch (Exception e) {
            Logger.log("lannenor.security.core",
                           "Sign7.pj",
                           "ERR",
                           "exception" + e.getMessage(),
                           738);
            throw e;
        }
    }

    /**
     * A null argument is ignored and keeps earlier settings. Options for stamping after signing go
     * to the builder right away and leave timestampAuthority untouched, while options for stamping
     * before signing only matter when useTimestamp is true.
     */
    public void setTimestampAuthority(TSRequestOptions requestOpts) {
        // Set the TSA options
        if (requestOpts != null) {
            if (!requestOpts.beforeSign) {
                cms.setTimestampAfterSign(requestOpts);
            } else {
                timestampAuthority = requestOpts;
            }
        }
    }


	/**
	 * This replaces the builder's signed data and does nothing when no builder exists.
	 */
	public void setAttributes(ASNSignedData sd)	{
		if (this.cms != null) {
			this.cms.setSignedData(sd);
		}
	}

	/**
	 * This takes effect at the next initSigning, and unlike the constructors it accepts null or
	 * empty.
	 */
	public void setSignatureAlgorithm(String sigAlgId) {
		this.signatureAlgorithm = sigAlgId;
	}
	
	
	 /**
	  * This class is empty; it exists so that className can be derived through getDeclaringClass.
	  */
	 static class WatermarkHolder
	  {
	   
	  }
}
