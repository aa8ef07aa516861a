/*
 * Produces a Base64 signature over data fed to it. Text, streams and result sets (converted to
 * XML) are hashed into one running SHA digest, and the Base64 form of that digest is what gets
 * signed, unless setTbsData supplies the exact text instead. The Signer engine is created lazily
 * on the first signData or sign call. initSigner builds it from the algorithm, provider and
 * strict-mode settings, or, for signData(true), loadSigningKey builds it from a server
 * configuration file and a selected certificate. Algorithm and provider can be set only before
 * that engine exists, and failures leave a text for getErrorMessage.
 */
package lannenor.application.dbseal.server;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.dbseal.resultxml.ResultSetToXml;
import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.Signer;
import lannenor.security.csp.CertSelection;
import lannenor.security.csp.CertificateInfo;

public class DBSigner {
  static ClassAnchor anchor = new ClassAnchor();
  static public String className = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass;
  static public IWaterMark watermark;
  static {
    watermarkClass = null;
    watermark = null;
    try {
      watermarkClass = new WMDummy().checkwm();
      watermark = (IWaterMark) watermarkClass.newInstance();
    } catch (Exception ex) {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }   
  }   

   /**
    * Null until the first signing call. Once set, it locks setAlgorithmName and setProviderName
    * and stops signData and sign from creating another engine.
    */
   protected Signer m_sigEngine = null;
   private String m_algorithmName = null;
   private String m_providerName = null;
   private MessageDigest m_msgDig;
   protected Base64 m_b64;
   protected String m_b64Signature;
   /**
    * Set only by loadSigningKey; on the initSigner path it is still null when passed to initSign.
    */
   protected CertificateInfo m_certInfo;
   protected String errorMessage;
   private String m_tbsData;
   /**
    * Cached Base64 digest of the data added so far. Each add method clears it, so the next sign
    * recomputes it.
    */
   private String m_digestTbsData;
   private boolean m_strictMode = true;
   
   protected static final String TELLUS_PREFIX = "Tellus";
   private static final String SERVER_CFG_NAME = "tellus.servercfg";
   private static final String SIGNING_KEY_ERROR = "Cannot read signing key";
   private static final String ALGORITHM_LOCKED_MESSAGE = "Cannot initialize the algorithm after the signing key is set";
	private static final String PROVIDER_LOCKED_MESSAGE = "Cannot initialize the provider after the signing key is set";
   
   public DBSigner() throws Exception {
    lannenor.security.csp.tellusCsp.keyStore.AuthKey.setJcaAuthStatus(129L,"ddd-000-30,0b7-7d5-10");

    errorMessage = new String("success");
   	m_certInfo = null;

    try {
      // "SHA" is the standard JCA name for SHA-1. If it is unavailable, the message is recorded
      // and the exception is rethrown, so no instance is created.
      m_msgDig = MessageDigest.getInstance("SHA");
      m_b64 = new Base64();
    } catch(Exception e) {
      errorMessage = e.getMessage();
      throw e;
    }

  }

  protected void finalize() { 
    m_sigEngine = null;
  }

  public void addResultSet(java.sql.ResultSet resultSet) throws Exception {
       ResultSetToXml   xmlOutput = null;

      xmlOutput = new ResultSetToXml();

      // The XML is hashed as UTF-8 text, so a result set adds exactly what addText would add for
      // the same XML.
      addText(xmlOutput.toXml(resultSet,new StringBuffer()));
  }

  public void addStream(java.io.InputStream ips) throws Exception {
      int numread=0;
      byte[] inData = null;
      int numBytes = 4096;

      m_digestTbsData = null;
      inData = new byte[numBytes];
      // Hashes only the numread bytes each read returns, so a short final chunk, such as 1808 of
      // 4096 bytes, adds no padding. The stream is not closed here; the caller still owns it.
      while ((numread = ips.read(inData)) != -1) {
          m_msgDig.update(inData, 0, numread);
      }
  }

  public void addText(String text)throws Exception {
     try {
       // Null text is ignored rather than hashed, leaving both the digest and its cached value
       // untouched.
       if (text == null) {
           return;
       }

       Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","In addData(doing hashing & m_b64) ",185);
       m_digestTbsData = null;
       m_msgDig.update(text.getBytes("UTF-8"));
     } catch(Exception e) {
       errorMessage = e.getMessage();
       throw e;
     }
  } 

  private String digestTbsData() throws Exception {
    Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","In getCanonicalizedTBSData (doing hashing & m_b64)", 202);

    // digest() also resets m_msgDig, so data added after a signature starts a new hash that covers
    // only the later additions.
    byte[] msgHash =  m_msgDig.digest();
    return new String(m_b64.encode(msgHash));
  }

  public void setTbsData(String data) {
    m_tbsData = data;
  }

  /**
   * When no engine exists yet, sessionless true selects the configuration-file key via
   * loadSigningKey and false selects initSigner. Setup failures store their message and are
   * rethrown, whereas failures inside sign come back as false.
   */
  public boolean signData(boolean sessionless)throws Exception {
      boolean status = false;

      new InvalidWaterMarkException("Invalid watermark for the class.");

      if(m_sigEngine == null) {
	      try {
  		      if (!sessionless) {
              initSigner();
  		      } else {
  				  loadSigningKey();
  			  }
		    } catch(Exception e) {
		          errorMessage = new String(e.getMessage());
		          throw e;
		  }
      }

      status = sign();

      return(status);
  }

  public boolean sign() throws Exception {
    boolean signed = false;

    new InvalidWaterMarkException("Invalid watermark for the class.");

    if(m_sigEngine == null) {
      try {
        initSigner();
      } catch (Exception excep) {
        throw excep;
      }
    }

    try {
      m_sigEngine.initSign(m_certInfo);

      // Text given to setTbsData takes precedence and is signed exactly as given; the accumulated
      // digest is then ignored.
      String tbsData = m_tbsData;
      if (tbsData == null) {
        // the digest of the added data is kept until more data is added
        if (m_digestTbsData == null) {
          m_digestTbsData = digestTbsData();
        }
        tbsData = m_digestTbsData;
      }
       
      Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","tbsdata : " + tbsData,303);
      // getBytes here uses the platform default charset, unlike addText, which hashes UTF-8.
      ByteArrayInputStream tbsStream = new ByteArrayInputStream(tbsData.getBytes());
      m_sigEngine.updateData(tbsStream);
      byte[] signatureData = m_sigEngine.getSignature();
      tbsStream.close();
      tbsStream = null;

      m_b64Signature = new String(m_b64.encode(signatureData));
      signed = (m_b64Signature != null);
    } catch (Exception ex) {
      errorMessage = new String("Signing failed");
      if(ex.toString() != null) {
        errorMessage = errorMessage.concat(" due to following reason: ");
        String errorResult = new String(ex.toString());
		    int index = -1;

		    // Example: exception text containing "SignatureSignatureException" yields "Signing
		    // failed due to following reason: Error accessing private key, may be due to invalid
		    // password.". Any other text is appended with each backslash turned into '~', so
		    // "C:\keys" becomes "C:~keys".
		    index =  errorResult.indexOf("SignatureSignatureException");

		    if(index != -1) 
				   errorMessage = errorMessage.concat("Error accessing private key, may be due to invalid password.");
		    else {
			         errorResult = errorResult.replace('\\','~');
			         errorMessage = errorMessage.concat(errorResult);
		    }
      }
    }

    return(signed);
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getSignature() {
    return m_b64Signature;
  }

  /**
   * Decodes the stored Base64 signature back to raw bytes, so it is meaningful only after a
   * successful sign.
   */
  public InputStream getSignatureStream() {
      byte[] byteSignature = null;
      byteSignature = m_b64.decode(m_b64Signature);

      InputStream sigStream = new ByteArrayInputStream(byteSignature);
      return(sigStream);
  }
  /**
   * Does nothing once an engine exists, so algorithm, provider and strict mode are read only at
   * this first creation. A failure is logged, replaces errorMessage and is rethrown.
   */
  public void initSigner() throws Exception {
    if(m_sigEngine == null) { 
      try {
        m_sigEngine = new Signer(m_algorithmName, m_providerName, true, false, false, m_strictMode);      
      } catch(Exception ex) {	
        Logger.log("lannenor.application.dbseal.server","DBSign.pj","error",ex.toString(),388);
        errorMessage = new String("Can not perform signing.");
        throw ex;
      }
    }
  }

  /**
   * The file sought is <home>/lannenor/properties/tellus.servercfg, and if neither location opens,
   * it throws SIGNING_KEY_ERROR. From that file it takes the provider name and password, lets
   * CertSelection pick the certificate, and builds the engine with the chosen algorithm.
   * m_providerName and m_strictMode are not used on this path.
   */
  protected void loadSigningKey() throws Exception
  {
	  if (m_sigEngine == null) {
	      
		  Properties props = new Properties();
		  String pathSeparator = null;
		  String tellusServerCfgLoc = null;
		  InputStream inStream = null;

	      // the server configuration is looked up under java.home first, then under user.home
	      try {
	          pathSeparator = System.getProperty("file.separator");
		      tellusServerCfgLoc = System.getProperty("java.home");
		      tellusServerCfgLoc = tellusServerCfgLoc.concat(pathSeparator+"lannenor"+pathSeparator+"properties"+pathSeparator+SERVER_CFG_NAME);
		      inStream = new FileInputStream(tellusServerCfgLoc);
	     }   catch (Exception e) {                           
  		     try {
			     tellusServerCfgLoc = System.getProperty("user.home");
			     tellusServerCfgLoc = tellusServerCfgLoc.concat(pathSeparator+"lannenor"+pathSeparator+"properties"+pathSeparator+SERVER_CFG_NAME);
		         inStream = new FileInputStream(tellusServerCfgLoc);
		      }   catch (Exception ex) { 
			      		Logger.log("lannenor.application.dbseal.server","DBSign.pj","error","Could not read the user.home ( do not have the permission to do that"+ex.getMessage(),427);
			      		throw new Exception(SIGNING_KEY_ERROR);
		    }
	            
	      }
                     
          try {
			     props.load(inStream); 
			     inStream.close();
          }catch(FileNotFoundException fno) {
                 Logger.log("lannenor.application.dbseal.server","DBSign.pj","error","tellus.servercfg properties file not found!"+fno.getMessage(),438);
                 throw new Exception(SIGNING_KEY_ERROR);
          }catch(Exception exc) {
              Logger.log("lannenor.application.dbseal.server","DBSign.pj","error","Failed to load server cfg properties file."+exc.getMessage(),442);
              throw new Exception(SIGNING_KEY_ERROR);
          }finally {
              inStream.close();
          }
          
          try {
        	  String  signingProvider = props.getProperty("tellus.server.signing.provider");
        	  String  signingProviderPwd = props.getProperty("tellus.server.signing.provider.1.password");
        	   
        	  Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","tellus.servfg, provider name:"+signingProvider,452);
        	  Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","tellus.servfg, provider pwd:********",453);
        	  CertSelection cs = new CertSelection();
        	  
        	  m_certInfo  = cs.getCertificate(true,signingProvider, signingProviderPwd);
                	  
        	  // Without a selected certificate signing cannot proceed, so the caller gets the same
        	  // generic SIGNING_KEY_ERROR as for a missing file.
        	  if(m_certInfo == null)
        	  {
        		  throw new Exception(SIGNING_KEY_ERROR);
        	  }
        	  
         	  Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","Provider name : " + m_certInfo.alias,462);
        	  Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","KeyStore name : " + m_certInfo.subject,463);
        	  Logger.log("lannenor.application.dbseal.server","DBSign.pj","info","certificate : " + m_certInfo.certificate.toString(),464);
        	  
              // An empty algorithm name counts as unset, so both null and "" fall back to the
              // Signer constructor that takes no algorithm.
              if(m_algorithmName != null && m_algorithmName.length() > 0)
                  m_sigEngine = new Signer(m_algorithmName, false, true, false, false);
              else
                 m_sigEngine = new Signer(false, true, false, false);
                 
          } catch(Exception ex) {
  		          throw ex;
  		  }
  	  }
  }

  /**
   * Must be called before the first signData, sign or initSigner. Once the engine exists, the call
   * throws CannotInitProviderException with code 4 and leaves the name unchanged.
   */
  public void setProviderName(String providerName) throws 
		CannotInitProviderException {
		
		if (m_sigEngine == null) {
			m_providerName = providerName;
		} else {
			throw (CannotInitProviderException) ExceptionFactory.create("lannenor.application.dbseal.server.CannotInitProviderException", PROVIDER_LOCKED_MESSAGE, 4, null);
		}
		
  }

	/**
	 * Same lock as setProviderName: accepted only while no engine exists, otherwise it throws
	 * CannotInitAlgorithmException with code 4.
	 */
	public void setAlgorithmName(String algorithmName) throws 
		CannotInitAlgorithmException	{
		
		if (m_sigEngine == null) {
			m_algorithmName = algorithmName;
		} else {
			throw (CannotInitAlgorithmException) ExceptionFactory.create("lannenor.application.dbseal.server.CannotInitAlgorithmException", ALGORITHM_LOCKED_MESSAGE, 4, null);
		}
				
	}
	
	/**
	 * Not locked, but it matters only if set before initSigner builds the engine; loadSigningKey
	 * ignores it.
	 */
	public void setStrictMode(boolean strictMode) {
		
		m_strictMode = strictMode;
	}
	
  /**
   * Present only so that className can name DBSigner through getDeclaringClass.
   */
  static class ClassAnchor {} 
}
