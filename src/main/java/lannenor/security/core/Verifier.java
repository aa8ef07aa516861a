/*
 * Checks PKCS#7/CMS signatures through the Pkcs7Verifier held in cms, created for a given digest
 * algorithm name. The caller supplies the encoded signature with setSignature, or a parsed
 * structure with setSignedData, and detached content through loadData or setDataFile; verify()
 * then loads the signature bytes into cms and returns its result. The getters afterwards read the
 * signer certificate, chain, signing time and timestamp data from cms.
 */
package lannenor.security.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.security.core.pkcs7.Pkcs7Verifier;
import lannenor.security.core.timestamp.TSToken;

public class Verifier  extends SignatureVerifier2
{
	  static class VerifierClassHolder
	{
		
	}
 static VerifierClassHolder holder = new VerifierClassHolder();
 /**
  * The holder's declaring class is Verifier, so className is "lannenor.security.core.Verifier".
  */
 public static String className = 	holder.getClass().getDeclaringClass().getName();
static Class watermarkClass=null;
public static IWaterMark  watermark=null;
/**
 * Runs once at class load; any failure leaves watermark null.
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

    static final int DEFAULT_KEY_SIZE = 1024;
    private byte signatureBytes[];
    private boolean initialized;

    Pkcs7Verifier cms;

    /**
     * Any failure constructing Pkcs7Verifier, such as a digest name it rejects, is logged and
     * rethrown unchanged.
     */
    public Verifier(String digestAlgName)
        throws NoSuchAlgorithmException, Exception
    {

    	  if(null==this.watermark)
   		   new InvalidWaterMarkException("Invalid watermark for the class.");
        signatureBytes = null;
        initialized = false;
        cms = null;
        try {
            cms = new Pkcs7Verifier(digestAlgName);
            if(cms == null)
            {
                Logger.log("lannenor.security.core", "Verify7.pj", "error", "verifyPKCS7() object creation failed", 90);
                throw new Exception("verifyPKCS7() object creation failed");
            }
        } catch(Exception ex) {
            Logger.log("lannenor.security.core", "Verify7.pj", "error", ex.toString(), 95);
            throw ex;
        }
    }


    public void setSignature(byte signature[])
        throws InvalidParameterException
    {
        // An empty array is rejected with code 3; a null array throws NullPointerException at the
        // length check. The array is kept by reference, so later changes by the caller affect
        // verify.
        if(signature.length == 0)
            throw (InvalidParameterException) ExceptionFactory.createException("lannenor.security.core.InvalidParameterException", "No signature is specified for verification", 3, null);
        else
        {
            signatureBytes = signature;
            return;
        }
    }

    public boolean verify()
        throws VerificationException
    {
        int keyLength = 0;
        try
        {
            // The stored signature is loaded on every call, so setSignature must come first; any
            // exception becomes VerificationException with code 4 and no cause, while a false
            // result comes from verifyMessage itself.
            cms.setEncodedData(signatureBytes);
            return cms.verifyMessage();
        }
        catch(Exception e)
        {
            throw (VerificationException) ExceptionFactory.createException("lannenor.security.core.VerificationException", "Signature verification failed", 4, null);
        }
    }

    public void setDataFile(String sourcedataFilePath)
        throws CantReadDataException
    {
        try {
            cms.setDataFile(sourcedataFilePath);
        } catch(Exception e) {
            Logger.log("lannenor.security.core", "Verify7.pj", "error", "Error reading size of data to be verified", 154);
            throw (CantReadDataException) ExceptionFactory.createException("lannenor.security.core.CantReadDataException", "Can not read data verification.", 2, null);
        }
    }

    public void loadData(InputStream instream)
        throws NoPublicKeySetException, CantReadDataException
    {
        try
        {
            // available() only detects a stream that reported bytes but yielded none; an empty
            // stream produces empty detached data.
            int count = instream.available();
            byte data[] = new byte[4096];
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int n;
            while((n = instream.read(data, 0, data.length)) != -1)
                buf.write(data, 0, n);
            if(count > 0 && buf.size() == 0)
            {
                Logger.log("lannenor.security.core", "Verify7.pj", "error", "Error reading size of data to be verified", 179);
                throw (CantReadDataException) ExceptionFactory.createException("lannenor.security.core.CantReadDataException", "Can not read data verification.", 2, null);
            }
            cms.setDetachedData(buf.toByteArray());
        }
        catch(Exception e)
        {
            // Every failure, including the one thrown above, is wrapped as CantReadDataException
            // with the cause kept.
            throw (CantReadDataException) ExceptionFactory.createException("lannenor.security.core.CantReadDataException", "Can not read data verification.", 2, e);
        }
    }

    public Certificate getCertificate()
    {
        return cms.getSignerCertificate();
    }

    public Certificate[] getCertificateChain()
    {
        return cms.getCertificateChain();
    }

    public boolean isValidAt(Date date, long timeQ)
    {
        return cms.inTimeLimit(date, timeQ);
    }

    /**
     * The timestamp token is verified first, so a failing token throws instead of returning a
     * time.
     */
    public Date getSigningTime() throws Exception
    {
        try
        {
            cms.verifyTimeStampToken();
            return cms.getClientSigningTime2();
        }
        catch(Exception x)
        {
            throw x;
        }
    }

    public String getSignerName()
    {
        return cms.getReason();
    }

    public String getSubjectName()
    {
        return cms.getLocation();
    }

    /**
     * Returns null when the token fails verification.
     */
    public TSToken getTimestampToken()
    {
        TSToken TSToken = new TSToken(cms.getTimeStampToken());
        try
        {
            TSToken.verifyToken();
            return TSToken;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Returns the timestamp signer's certificate, not the content signer's certificate returned by
     * getCertificate.
     */
    public X509Certificate getSignerCertificate()
    {
        return cms.getTimeStampSignerCertificate();
    }

    public void setSignedData(ASNSignedData cmsSignedData)
    {

        cms.setSignedData(cmsSignedData);
    }

    /**
     * The mode value is passed to cms as the signer index.
     */
    public void setVerificationMode(int mode)
    {
        cms.setSignerIndex(mode);
    }
}
