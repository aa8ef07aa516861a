/*
 * Produces PKCS#7/CMS signatures over in-memory data through the PKCS7Signer held in cms. A
 * constructor registers a security provider and may pick the signing certificate through a
 * selection dialog; initSign then pushes the credentials, signature algorithm and content flag
 * into cms; updateData hands cms the content; getSignature or writeSignature builds the signed
 * attributes, signs and emits DER. The attribute setters only change fields that
 * addSignedAttributes reads again on every signing call, while signatureAlgorithm and
 * includeContent reach cms only inside initSign. Timestamp parameters are split between cms
 * (after-sign) and this class (before-sign).
 */
package lannenor.security.core;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Security;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.gentypes.cms.ASNSignedAttributes;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.asn.util.ASNException;
import lannenor.security.core.pkcs7.PKCS7Signer;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.core.timestamp.TSParametersNotSetException;
import lannenor.security.core.timestamp.TSRequestRejectedException;
import lannenor.security.core.timestamp.TSTVerfFailedException;
import lannenor.security.core.timestamp.TSToken;
import lannenor.security.core.timestamp.TSTransportException;
import lannenor.security.csp.CertNotAllowedException;
import lannenor.security.csp.CertSelectionDialog;
import lannenor.security.csp.CertificateInfo;
import lannenor.security.csp.InvalidP12FileException;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusException.SignatureSignatureException;

public class Signer {

    /**
     * Nested only so className can be taken from its declaring class.
     */
    static class ClassHolder {

        ClassHolder() {
        }
    }


    static ClassHolder holder = new ClassHolder();
    /**
     * The holder's declaring class is Signer, so className is "lannenor.security.core.Signer" and
     * follows the class if it is renamed or moved.
     */
    public static String className = 	holder.getClass().getDeclaringClass().getName();
   static Class watermarkClass=null;
   public static IWaterMark  watermark=null;
   /**
    * Runs once at class load: WMDummy.checkwm supplies a class that is instantiated as the
    * IWaterMark; any failure here leaves watermark null, which each constructor tests.
    */
   static
   {
	   try
	   {
		   watermarkClass = (new WMDummy()).checkwm();
		   watermark = (IWaterMark)watermarkClass.newInstance();
	   }
	   catch(Exception x)
	   {
		   new InvalidWaterMarkException("Invalid watermark for the class.");
	   }
   }
    final static String KEY_ALGORITHM = "RSA";
    final static String PROVIDER_NAME = "Tellus";

    /**
     * Shared by every later call: it accumulates credentials, content and signed attributes and
     * produces the DER output.
     */
    PKCS7Signer cms;

    String signatureAlgorithm;
    boolean includeContent;
    CertificateInfo keyInfo;
    boolean silentMode;
    boolean attributesEnabled;
    /**
     * Never changed after the constructors set it to 1; it is passed with the key info to
     * setSigningCredentials in initSign.
     */
    int certIndex;
    private String signerRole;
    /**
     * Values of 0 or below make addSignedAttributes leave out the sequence number attribute.
     */
    private int sequenceNumber;
    private String serviceId;
    private String clientName;
    /**
     * Holds only parameters whose m_beforeSign was true when setTimestampParameters stored them;
     * null means the signing time comes from the local clock.
     */
    private TSParameters timestampParameters;

    
    /**
     * Registers a new TellusProvider (any failure becomes "Invalid Licence"), rejects selectKey
     * combined with silentMode, creates cms, and opens the certificate dialog only when not silent
     * and selectKey is set; otherwise keyInfo stays null until initSign supplies one.
     */
    public Signer(boolean selectKey, boolean silentMode, boolean includeContent, boolean skipValidityCheck)
        throws InitializationException, Exception
    {
    	
    	  if(null==watermark)
    	   {
    		   new InvalidWaterMarkException("Invalid watermark for the class.");
    	   }
        // Defaults shared by all three constructors: attributes on, sequence number 1, and empty
        // client and service names so those two attributes are omitted.
        signatureAlgorithm = "SHA1withRSA";
        attributesEnabled = true;
        certIndex = 1;
        signerRole = null;
        sequenceNumber = 1;
        serviceId = "";
        clientName = "";
        timestampParameters = null;
        cms = null;
        this.includeContent = includeContent;
        keyInfo = null;
        this.silentMode = silentMode;
        TellusProvider provider;
        try {
            provider = new TellusProvider();
        } catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider", 106);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Invalid Licence", 0, e);
        }
        // Security.addProvider does nothing when a provider with the same name is already
        // installed, so repeated construction keeps the first registration.
        Security.addProvider(provider);

        // This check runs after provider registration, so a rejected call still leaves the
        // provider installed.
        if(selectKey && silentMode) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Cannot select signing key in Silent mode", 117);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Cannot select signing key in Silent mode", 0, null);
        }
        try {
            cms = new PKCS7Signer();
        } catch(ASNException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 132);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Cannot select signing key in Silent mode", 0, e);
        }
        // No dialog opens in silent mode; the key must then be passed to initSign.
        if(silentMode) {
            this.silentMode = true;
        } else if(selectKey) {
            CertSelectionDialog dialog =  new CertSelectionDialog();
            CertificateInfo keyInfo = null;
            try {
                // InvalidP12FileException and CertNotAllowedException keep their own messages; any
                // other error, including a null return that makes the privateKey access throw,
                // becomes the generic "Error selecting Certificate for signing".
                keyInfo = dialog.selectCertificate(true, skipValidityCheck);
                // The private key is only logged here; key info without a private key is still
                // stored.
                if(keyInfo.privateKey == null)
                    Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is empty", 153);
                else
                    Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is not empty", 156);
                this.keyInfo = keyInfo;
            }
            catch(InvalidP12FileException x)
            {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 161);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(CertNotAllowedException x) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 170);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(Exception e) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error selecting Certificate for signing", 179);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Error selecting Certificate for signing", 0, e);
            }
        }
    }

    /**
     * Same steps as the first constructor, except a non-empty algorithm replaces SHA1withRSA and
     * there is no silent-mode check, so selectKey opens the dialog even when silentMode is true.
     */
    public Signer(String algorithm, boolean selectKey, boolean silentMode, boolean includeContent, boolean skipValidityCheck)
        throws InitializationException, Exception
    {
    	
    	  if(null==watermark)
    	   {
    		   new InvalidWaterMarkException("Invalid watermark for the class.");
    	   }
        signatureAlgorithm = "SHA1withRSA";
        attributesEnabled = true;
        certIndex = 1;
        signerRole = null;
        sequenceNumber = 1;
        serviceId = "";
        clientName = "";
        timestampParameters = null;
        cms = null;
        this.includeContent = includeContent;
        keyInfo = null;
        this.silentMode = silentMode;
        TellusProvider provider;
        try {
        	provider = new TellusProvider();
        } catch(Exception  e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider", 216);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Invalid Licence", 0, null);
        }
        Security.addProvider(provider);

        try {
            cms = new PKCS7Signer();
            // Null or empty keeps the default; for example "SHA256withRSA" replaces "SHA1withRSA".
            if(algorithm != null && algorithm.length() > 0)
                signatureAlgorithm = new String(algorithm);
        } catch(ASNException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 235);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Cannot select signing key in Silent mode", 0, e);
        }
        if(selectKey) {
            CertSelectionDialog dialog =  new CertSelectionDialog();
            CertificateInfo keyInfo = null;
            try {
                keyInfo = dialog.selectCertificate(true, skipValidityCheck);
                if(keyInfo.privateKey == null)
                    Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is empty", 252);
                else
                    Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Key info is not empty", 255);
            }
            catch(InvalidP12FileException x)
            {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 259);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(CertNotAllowedException x) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 268);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(Exception e) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error selecting Certificate for signing", 277);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Error selecting Certificate for signing", 0, e);
            }
            this.keyInfo = keyInfo;
        }
    }

    /**
     * A non-empty providername must already be installed and then no TellusProvider is registered;
     * a null or empty name registers TellusProvider as the other constructors do.
     */
    public Signer(String algorithm, String providername, boolean selectKey, boolean silentMode, boolean includeContent, boolean skipValidityCheck)
        throws InitializationException
    {
    	
    	  if(null==watermark)
    	   {
    		   new InvalidWaterMarkException("Invalid watermark for the class.");
    	   }
        signatureAlgorithm = "SHA1withRSA";
        attributesEnabled = true;
        certIndex = 1;
        signerRole = null;
        sequenceNumber = 1;
        serviceId = "";
        clientName = "";
        timestampParameters = null;
        cms = null;
        this.includeContent = includeContent;
        keyInfo = null;
        this.silentMode = silentMode;
        // Checked before the try block so a missing provider is reported by name rather than as
        // "Invalid Licence".
        if(providername != null && providername.length() > 0 && Security.getProvider(providername) == null) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Provider not installed: " + providername, 323);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Provider not installed: " + providername, 0, null);
        }
        try {
            if(providername != null && providername.length() > 0) {
            	Security.getProvider(providername);
            } else {
            	 Security.addProvider(new TellusProvider());
            }
        } catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exited Sign7 constructor with exception : Licensing exception while creating TellusProvider", 328);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Invalid Licence", 0, null);
        }
        try {
            cms = new PKCS7Signer();
            if(algorithm != null && algorithm.length() > 0)
                signatureAlgorithm = new String(algorithm);
        } catch(ASNException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 344);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Cannot select signing key in Silent mode", 0, e);
        }
        // Unlike the other constructors, this one does not log whether the selected key has a
        // private key.
        if(selectKey) {
            CertSelectionDialog dialog = new CertSelectionDialog();
            CertificateInfo keyInfo;
            try {
                keyInfo = dialog.selectCertificate(true, skipValidityCheck);
            }
            catch(InvalidP12FileException x)
            {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 362);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(CertNotAllowedException x) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", x.getMessage(), 371);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", x.getMessage(), 0, x);
            }
            catch(Exception e) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error selecting Certificate for signing", 380);
                throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Error selecting Certificate for signing", 0, e);
            }
            this.keyInfo = keyInfo;
        }
    }

    public CertificateInfo getKeyInfo()
    {
        return keyInfo;
    }

    /**
     * A null argument keeps the key chosen at construction. signatureAlgorithm and includeContent
     * are read only here, so later calls to setSignatureAlgorithm or setIncludeContent reach cms
     * only if initSign runs again.
     */
    public void initSign(CertificateInfo keyInfo)
        throws InitializationException
    {
        Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Entered initSign2", 402);
        try
        {
           if(null!=keyInfo)
        	   this.keyInfo=keyInfo;
          cms.setSigningCredentials(this.keyInfo,certIndex);
          cms.setSigningAlgorithm(signatureAlgorithm);
          cms.setDetached(includeContent);
         
        }
        catch(ASNException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 413);
            throw (InitializationException) ExceptionFactory.createException("lannenor.security.core.InitializationException", "Cannot select signing key in Silent mode", 0, e);
        }
        Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Exited initSign2 without exception", 421);
    }

    /**
     * Hands the whole content to cms in one call; any failure becomes TBSDataUpdationException
     * with the cause kept.
     */
    public void updateData(byte b[])throws TBSDataUpdationException
    {
        try
        {
        	cms.setContent(b);
        }
        catch(Exception e)
        {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error reading data to be signed", 434);
            throw (TBSDataUpdationException) ExceptionFactory.createException("lannenor.security.core.TBSDataUpdationException", "Error data to be signed", 0, e);
        }
    }

    /**
     * Reads the stream to its end into memory in 4096-byte chunks; for example 10000 bytes arrive
     * as 4096, 4096 and 1808, then read returns -1 and the loop stops.
     */
    public void updateData(InputStream instream) throws TBSDataUpdationException 
    {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte chunk[] = new byte[4096];
            int n;
            while((n = instream.read(chunk, 0, chunk.length)) > 0)
                buffer.write(chunk, 0, n);
            byte data[] = buffer.toByteArray();
            // The loop also stops when read returns 0, which leaves n at 0 and rejects the data.
            // This throw is caught by the catch below and wrapped again, so callers see "Error
            // reading size of data to be signed" with this exception as the cause.
            if(n != -1) {
                Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error reading size of data to be signed", 458);
                throw (TBSDataUpdationException) ExceptionFactory.createException("lannenor.security.core.TBSDataUpdationException", "Error reading data to be signed", 0, null);
            }
            cms.setContent(data);
        } catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Error reading size of data to be signed", 470);
            throw (TBSDataUpdationException) ExceptionFactory.createException("lannenor.security.core.TBSDataUpdationException", "Error reading size of data to be signed", 0, e);
        }
    }

    /**
     * Builds the attributes, signs, updates the content, then requests DER with a null stream so
     * the result comes back as the return value. Each call rebuilds the attributes, so a
     * before-sign timestamp is requested again on every call.
     */
    public byte[] getSignature() throws Exception {
        byte sign[] = null;
        try {
            addSignedAttributes();
            cms.sign();
            cms.updateContent();
            sign = cms.getDerSignature((FileOutputStream) null); 
            Logger.log("lannenor.security.core", "Sign7.pj", "INF", "after getDerSignature()", 496);
        }
        catch(TSParametersNotSetException e) {
            throw e;
        }
        catch(TSTransportException e) {
            throw e;
        }
        catch(TSRequestRejectedException e) {
            throw e;
        }
        catch(TSTVerfFailedException e) {
            throw e;
        }
        catch(SignatureSignatureException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Sign7 exception " + e.getMessage(), 516);
            throw e;
        }
        catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 521);
            throw new Exception("PKCS CMS 7 ASN encoding error has occured( " + e.getMessage() + " ).");
        }
        Logger.log("lannenor.security.core", "Sign7.pj", "INF", "Exited signData with result as " + sign.length, 524);
        return sign;
    }

    /**
     * Runs the same steps as getSignature but writes the DER to outStream, and every exception is
     * rethrown with its own type after logging.
     */
    public void writeSignature(FileOutputStream outStream) throws Exception {
        try {
            addSignedAttributes();
            cms.sign();
            cms.updateContent();
            cms.getDerSignature(outStream);
            Logger.log("lannenor.security.core", "Sign7.pj", "INF", "after getDerSignature()", 544);
        }
        catch(TSParametersNotSetException e) {
            throw e;
        }
        catch(TSTransportException e) {
            throw e;
        }
        catch(TSRequestRejectedException e){
            throw e;
        }
        catch(TSTVerfFailedException e) {
            throw e;
        }
        catch(SignatureSignatureException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Sign7 exception " + e.getMessage(), 564);
            throw e;
        }
        catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "Exception: " + e.toString() , 569);
            throw e;
        }
    }

    public String getDigestName()
    {
    	return cms.getDigestName();
    }

    public CertificateInfo getSigningKeyInfo()
    {
        return keyInfo;
    }

    /**
     * A null role removes the role attribute from the next signing call.
     */
    public void setSignerRole(String roleName)
    {
        if(roleName != null)
            signerRole = roleName;
        else
            signerRole = null;
    }

    /**
     * For example 5 is written into the attribute as the string "5"; 0 or a negative value leaves
     * the attribute out.
     */
    public void setSequenceNumber(int seqNum)
    {
        sequenceNumber = seqNum;
    }

    public void setIncludeContent(boolean include)
    {
        includeContent = include;
    }

    /**
     * Null is stored as an empty string, which leaves the service attribute out.
     */
    public void setServiceId(String sid)
    {
        if(sid == null)
            serviceId = "";
        else
            serviceId = sid;
    }

    /**
     * Null is stored as an empty string, which leaves the client attribute out.
     */
    public void setClientName(String client)
    {
        if(client == null)
            clientName = "";
        else
            clientName = client;
    }

    /**
     * With false, addSignedAttributes returns at once, so no signed attributes are passed to cms
     * and no before-sign timestamp is requested.
     */
    public void setAttributesEnabled(boolean enable)
    {
        attributesEnabled = enable;
    }

    /**
     * Each attribute is a two-element array of OID and value; a null array marks an absent
     * attribute. The arrays and the raw token bytes go to cms.buildSignedAttributes, and the
     * result is set on cms before signing.
     */
    private void addSignedAttributes() throws ASNException, Exception
    {
        String		temp		[]	= null;
        java.util.Date			signTime		= null;

    	if (!this.attributesEnabled)
    		return;

        try 
        {
            TSToken		tsToken		= null;

            if (this.timestampParameters != null)
            {
            	// For before-sign parameters, the signing time is taken from the returned token,
            	// so the signing-time attribute matches the timestamp; a null token aborts the
            	// signing.
            	if (this.timestampParameters.m_beforeSign) 
            	{
            		tsToken = cms.requestTimeStamp(this.timestampParameters);
                    if (tsToken == null) 
                    {	            	
                        Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "got null token", 660);        
                        throw new Exception("got null token");
                    }                  
                    
                    signTime = tsToken.getTime();
                    Logger.log("lannenor.security.core", "Sign7.pj", "INF", "time" + (new Long(signTime.getTime())).toString(),662);	            	
            	}
            	else
            	{        	          		
            		// Reached only if m_beforeSign was changed after setTimestampParameters stored
            		// the parameters; the local clock is used.
            		signTime= new java.util.Date();
            	}
            }
        	else
        	{
          		signTime= new java.util.Date();
        	}
            
            // signing time attribute
            temp					= new String[2];			
            temp[0]					= "1.2.840.113549.1.9.5"; 
            // Written as decimal milliseconds since the epoch; for example a Date 1500 ms after
            // the epoch gives "1500".
            temp[1]					= new Long(signTime.getTime()).toString();
           
            String role[] = null;
            // The role attribute is added only when a role was set.
            if (this.signerRole != null)
            {
                role				= new String[2];
                role[0]					= "1.3.6.1.4.1.4448.0.3.14";
                role[1]					= this.signerRole;
            }
            
            String snum[] = null;
            if (this.sequenceNumber > 0)
            {
                snum				= new String[2];
                snum[0]					= "1.3.6.1.4.1.4448.0.3.13";
                snum[1]					= (new Integer(this.sequenceNumber)).toString();
            }
            
            String		client[]	= null;			
        	// Client and service attributes are added only for non-empty values, which the setters
        	// produce from null.
        	if (this.clientName.length() != 0)
        	{
                client				= new String[2];
                client[0]			= "1.3.6.1.4.1.4448.0.3.4";
                client[1]			= this.clientName;
        	}
            
            String		serv[]			= null;
        	if (this.serviceId.length() != 0)
        	{
                serv					= new String[2];
                serv[0]					= "1.3.6.1.4.1.4448.0.3.0"; 
                serv[1]					= this.serviceId;    
        	}
        	
            byte		tsb[]		= null;
            // Token bytes exist only when a before-sign token was obtained above; otherwise null
            // is passed.
            if (tsToken != null)
            	tsb = tsToken.getBinToken();
        	
           
            ASNSignedAttributes signAttrs = cms.buildSignedAttributes(temp, role, snum, client, serv, tsb);
            Logger.log("lannenor.security.core", "Sign7.pj", "INF", "after createSignedAttributes", 728);
            cms.setSignedAttributes(signAttrs);
        }
        catch(ASNException e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "CMS 7 ASN exception", 733);
            throw e;
        }
        catch(Exception e) {
            Logger.log("lannenor.security.core", "Sign7.pj", "ERR", "exception" + e.getMessage(), 738);
            throw e;
        }
    }

    /**
     * Null is ignored and earlier settings remain. Parameters with m_beforeSign false go straight
     * to cms; those with true are kept here for addSignedAttributes. Passing after-sign parameters
     * does not clear a before-sign set stored earlier.
     */
    public void setTimestampParameters(TSParameters legacyTSParameters)
    {
        if(legacyTSParameters != null)
            if(!legacyTSParameters.m_beforeSign)
            	this.cms.setTimeStampParameters(legacyTSParameters);
            else
                timestampParameters = legacyTSParameters;
    }

    public void setSignedData(ASNSignedData cmsSignedData)
    {
        if(cms != null)
        cms.setSignedData(cmsSignedData);
    }

    /**
     * Unlike the constructors, null or empty values are stored as given and reach cms at the next
     * initSign.
     */
    public void setSignatureAlgorithm(String s)
    {
        signatureAlgorithm = s;
    }
}
