/*
 * Accumulates data to be signed into one running SHA-1 digest and signs its Base64 text, or a
 * string supplied through setTbsData, with a lazily created Signer. Result sets (rendered as XML),
 * streams and text all feed the same MessageDigest, and a call to sign() turns it into a Base64
 * signature kept in the signature field. The Signer is built either from the algorithm, provider
 * name and enabled settings (createSigner) or from the server properties file, which also picks
 * the certificate (loadServerConfig). Algorithm and provider must be set before the Signer exists,
 * and failures are described in the status string.
 */
package lannenor.application.dbseal.server;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Properties;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.dbseal.resultxml.ResultSetToXml;
import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.Signer;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.CertSelection;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

public class DatabaseSigner {
    static DatabaseSignerAnchor anchor = new DatabaseSignerAnchor();
    /**
     * getDeclaringClass() of the nested anchor type is DatabaseSigner itself, so this holds the
     * outer class's fully qualified name.
     */
    public static String ownerClassName = anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;
    static{
        // Loads the class returned by checkwm() reflectively and instantiates it; if any step
        // throws, both fields stay null and class loading still completes.
        try{
            WMDummy dummyWM = new WMDummy();
            watermarkClass = dummyWM.checkwm();
            watermark = (IWaterMark)watermarkClass.newInstance();
        }catch(Exception e){
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    /**
     * Created on first need by sign(), signWithInit() or createSigner(); once non-null,
     * setAlgorithm and setProviderName refuse changes.
     */
    protected Signer signer = null;
    private MessageDigest digest;
    protected Base64 base64;
    protected String signature;
    protected String status;
    /**
     * Certificate chosen by loadServerConfig and passed to initSign; it stays null when the Signer
     * comes from createSigner.
     */
    protected CertificateInfo provider;
    private String tbsData; // Data to be signed, already canonicalized and digested,
                             // set with the setTbsData(String) method;
                             // computed from the digest when null
    private String digestTbsData; // the digest of the added data, kept until more data is added
    private String algorithm = null;
    private String providerName = null;
    private boolean enabled = true;

    protected static final String VENDOR_NAME = "Tellus";
    private static final String CONFIG_FILE_NAME = "tellus.servercfg";
    private static final String KEY_READ_ERROR = "Cannot read signing key";
    private static final String ALGORITHM_LOCKED_ERROR = "Cannot initialize the algorithm "
                               + "after the signing key is set";
    private static final String PROVIDER_LOCKED_ERROR = "Cannot initialize the provider "
                               + "after the signing key is set";
    
    public DatabaseSigner() throws Exception
    {
        initialize();
    }

    private void initialize() throws Exception
    {
		// Creating the digest and base64 object
		AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
		// Starts as "success" and is overwritten with an error text by any failing step below.
		status = new String("success");
		provider = null;
		try {
			// The signature will always be generated using SHA-1
			digest = MessageDigest.getInstance("SHA");
			base64 = new Base64();
			return;
		} catch(Exception e) {
			// Keeps the failure text in status and rethrows, so the constructor fails rather than
			// leaving digest null.
			status = e.getMessage();
			throw e;
		}
    }

    protected void finalize(){
        signer = null;
    }

    public void addResultSet(ResultSet rs) throws Exception {
        ResultSetToXml r2x = new ResultSetToXml();
        StringBuffer ret = new StringBuffer();

        // Routing the XML through addText means result sets are hashed as UTF-8 text, exactly like
        // strings added directly.
        addText(r2x.toXml(rs, ret));
    }
    
    public void addStream(InputStream is) throws Exception {
        byte[] data = new byte[4096];
        int nRead;

        // Drops the cached digest so the next sign() recomputes it over everything added so far.
        digestTbsData = null;
        // Reads in 4096-byte chunks until end of stream and hashes only the nRead bytes actually
        // filled; the stream is not closed here.
        while ((nRead = is.read(data)) != -1) {
            digest.update(data, 0, nRead);
        }
    } 

    public void addText(String s) throws Exception {
        try {
		 	// A null string is ignored and, unlike non-null input, leaves any cached digest in
		 	// place.
		 	if (s == null) {
		 	    return;
		 	}
		 	Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
										 "In addData(doing hashing & m_b64) ",
										 185);
			// update the digest value with the UTF-8 bytes
			digestTbsData = null;
			digest.update(s.getBytes("UTF-8"));
			return;
	    } catch(Exception e) {
               	status = e.getMessage();
               	throw e;
        }
    }

    private String canonicalizeTbsData() throws Exception {
			    Logger.log("lannenor.application.dbseal.server", "DBSign.pj", 
							   "info",
							   "In getCanonicalizedTBSData (doing hashing & m_b64)",
							   202);

				// finally the one-step digest is delivered, as the Base64 encoded string ..
    			byte[] ds = digest.digest();
				return new String(this.base64.encodeBytes(ds));
		 	
    }
    /**
     * A non-null value takes priority over the accumulated digest in sign(); passing null returns
     * to signing the digest.
     */
    public void setTbsData(String tbs) {
       tbsData = tbs;
    }
    
	public boolean signWithInit(boolean fromServer)
		throws Exception{
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }
    	if (signer == null) {
        	try {
                // The fromServer flag only decides how a missing Signer is built; an existing
                // Signer is reused either way.
                if (!fromServer) {
                	createSigner();
                } else {
                    loadServerConfig();
                }
        	} catch (Exception e) {
          		status = e.getMessage();
          		throw e;
        	}
    	}

		return sign();
	}

	public boolean sign()
		throws Exception{
          if(true){
          
              new InvalidWaterMarkException("Invalid watermark for the class.");
        
          }
    	// A createSigner failure here propagates as an exception, whereas failures after this
    	// point are reported by returning false.
    	if (signer == null) {
        	try {
            	createSigner();
        	} catch (Exception e) {
				throw e;
        	}
    	}

        try {
            signer.initSign(provider);

            // Chooses the text to sign: the explicit TBS string if set, otherwise the cached or
            // freshly computed Base64 digest.
            String tbs = tbsData;
            if (tbs == null) {
                if (digestTbsData == null) {
                    digestTbsData = canonicalizeTbsData();
                }
                tbs = digestTbsData;
             }
		    Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
		               "tbsdata : " + tbs,
		               303);

            // The signed bytes are the Base64 text of the digest, not the raw hash; since Base64
            // is ASCII, the platform default charset used by getBytes() does not change them.
            ByteArrayInputStream is = new ByteArrayInputStream(tbs.getBytes());
            signer.updateData(is);
            byte[] signature_bytes;
            signature_bytes= signer.getSignature();
            is.close();
            is = null;
            // Stores the signature as Base64 so getSignature() can return it as text and
            // getSignatureStream() can decode it back.
            signature = new String(base64.encodeBytes(signature_bytes));

            if (signature == null) {
                return false;
            }
        } catch (Exception e) {
                status = new String("Signing failed");
                if (e.toString() != null) {
                    status = status.concat(" due to following reason: ");
                    String reason = new String(e.toString());
                    // look for the exception string
                    int reason_index = reason.indexOf("SignatureSignatureException");
                    if (reason_index != -1) {
                    	status = status.concat("Error accessing private key, may be due to invalid password.");
                    } else {
                    	String tmp = reason.replace('\\', '~');
                    	status = status.concat(tmp);
                    }
                }
                return false;
        }

        return true;
    }

    public String getStatus() {
        return status;
    }   

    public String getSignature() {
        return signature;
    }

    /**
     * Decodes the stored Base64 signature back into the raw signature bytes, so it relies on a
     * prior successful sign().
     */
    public InputStream getSignatureStream() {
        byte[] data = this.base64.decode(signature);
        return new ByteArrayInputStream(data);
    }

	/**
	 * Builds the Signer only once, from whatever algorithm, provider name and enabled flag were
	 * set before the first call.
	 */
	public void createSigner()
		throws Exception {
        if (signer == null) {
            try {
                signer = new Signer(
                                    this.algorithm, 
                                    this.providerName, 
                                    true, 
                                    false, 
                                    false, 
                                    this.enabled);
            } catch(Exception e) {
                Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "error", e.toString(), 388);
	            this.status = new String("Can not perform signing.");
	            throw e;
            }
		}
	}

    /**
     * Does nothing if a Signer already exists; otherwise it loads the properties file, selects the
     * certificate and builds the Signer.
     */
    protected void loadServerConfig() throws Exception
    {
           if (signer != null) {
                return;
           }
		   
           FileInputStream fis = null;
		   Properties props = new Properties();

		   String fileSep = null;
           String configPropertiesFile = null;
		   try {
           	        fileSep = System.getProperty("file.separator");
                    // First looks under the JRE directory, e.g. java.home "/opt/jre" gives
                    // "/opt/jre/lannenor/properties/tellus.servercfg".
                    configPropertiesFile = System.getProperty("java.home").concat(fileSep + "lannenor"+ fileSep+"properties" + fileSep + CONFIG_FILE_NAME);
					fis = new FileInputStream(configPropertiesFile);
           } catch(Exception e) {
                        try{
                        	// Falls back to the same relative path under user.home; if that fails
                        	// too, the caller sees only KEY_READ_ERROR.
                        	configPropertiesFile = System.getProperty("user.home").concat(fileSep + "lannenor"+ fileSep+"properties" + fileSep + CONFIG_FILE_NAME);
					        fis = new FileInputStream(configPropertiesFile);
                        } catch(Exception e1){
                        	Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "error", "Could not read the user.home ( do not have the permission to do that" + e1.getMessage(), 427);
					        throw new Exception(KEY_READ_ERROR);
                        }
           }
           try {
				props.load(fis);
				fis.close();
           } catch (FileNotFoundException e) {
				Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "error", "tellus.servercfg properties file not found!" + e.getMessage(), 438);
				throw new Exception(KEY_READ_ERROR);
           } catch(Exception e) {
                Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "error", "Failed to load server cfg properties file." + e.getMessage(), 442);
				throw new Exception(KEY_READ_ERROR);
		   } finally {
				try {
					// Closes the stream a second time whatever happened above, and discards any
					// error from doing so.
					fis.close();
				} catch (Exception e2) {
				}
		   }

			try {
				 // This local providerName hides the field, so the value set with setProviderName
				 // is not used on this path.
				 String providerName = props.getProperty("tellus.server.signing.provider");
                 String providerPwd = props.getProperty("tellus.server.signing.provider.1.password");
				 Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
		               "tellus.servfg, provider name:" + providerName, 452);
				 // the password itself is masked in the log
				 Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
		               "tellus.servfg, provider pwd:" + (providerPwd == null ? null : "********"), 453);
                 new CertSelection();
				 // A null certificate means no key matched the configured provider and password,
				 // and it is reported as a key read error.
				 this.provider = CertSelection.getCertificate(true, providerName, providerPwd);
                 if (this.provider == null) {
					throw new Exception(KEY_READ_ERROR);
                 }	 
			     Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
			               "Provider name : " + this.provider.alias, 462);
			     Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
			               "KeyStore name : " + this.provider.subject, 463);
			     Logger.log("lannenor.application.dbseal.server", "DBSign.pj", "info",
			               "certificate : " + this.provider.certificate.toString(), 464);
				 // An empty or null algorithm falls back to the Signer's default constructor; the
				 // enabled flag is not passed on this path.
				 if (this.algorithm != null && this.algorithm.length() > 0) {
					this.signer = new Signer(this.algorithm, false, true, false, false);
				 } else {
					this.signer = new Signer(false, true, false, false);
				 }
		    } catch(Exception e) {
				  throw e;
		    }
    }
	
	/**
	 * Refused once the Signer exists, because the Signer was already built with the previous
	 * value.
	 */
	public void setProviderName(String providerName) throws CannotInitProviderException {
		if (this.signer != null) {
		   throw (CannotInitProviderException)ExceptionFactory.createException("lannenor.application.dbseal.server.CannotInitProviderException", PROVIDER_LOCKED_ERROR, 4, null);
		}
		this.providerName = providerName;
	}
	
	public void setAlgorithm(String algorithm) throws CannotInitAlgorithmException {
		if (this.signer != null) {
		   throw (CannotInitAlgorithmException)ExceptionFactory.createException("lannenor.application.dbseal.server.CannotInitAlgorithmException", ALGORITHM_LOCKED_ERROR, 4, null);
		}
		this.algorithm = algorithm;
	}
	
	/**
	 * Not locked like the other setters, but it only has an effect if called before createSigner
	 * builds the Signer.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    static class DatabaseSignerAnchor
    {
        DatabaseSignerAnchor(){}
    }
}
