/*
 * Java front end to the native library "telluscsp". The static initializer first obtains a
 * watermark instance through WMDummy and then loads that library. Neither step rethrows a failure,
 * so the class always initializes, but a native method invoked after a failed load throws
 * UnsatisfiedLinkError. In this package IEKeyStore2 creates an instance for each operation and
 * calls the enumeration, certificate and alias methods.
 */
package lannenor.security.csp.tellusCsp.keyStore.IE;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TellusExtractor
{
    static SourceClassAnchor anchor =
            new SourceClassAnchor();
    /**
     * Resolves to "lannenor.security.csp.tellusCsp.keyStore.IE.TellusExtractor" through the
     * nested anchor class.
     */
    public static String className = anchor.getClass().
            getDeclaringClass().getName();
    static Class watermarkClass =null;
    public static IWaterMark watermark =null;
    static
    {
        watermarkClass = null;
        try
        {   watermarkClass = (new WMDummy()).checkwm ();
            watermark = (IWaterMark) watermarkClass.newInstance();
        }
        catch( Exception e)
        {
            new InvalidWaterMarkException(
                    "Invalid watermark for the class.");
        }
	    // System.loadLibrary reports a missing or unlinkable library as UnsatisfiedLinkError,
	    // which is an Error rather than an Exception, so java.lang.Error is caught separately.
	    try{

        	// Logging java.library.path first records the directories the JVM searches when
        	// loadLibrary fails.
        	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE",
        		"TellusExtractor.pj", "info","TellusExtractor: The java.library.path is - "+System.getProperty("java.library.path"),60);
	    	System.loadLibrary("telluscsp");
			}
	    catch( java.lang.Error e)
	    {
	    	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE",
	    		"TellusExtractor.pj", "error","TellusExtractor: Error - "+e.getMessage(),64);
	    }
	    catch( Exception e)
	    {
	    	Logger.log( "lannenor.security.csp.tellusCsp.keyStore.IE",
	    		"TellusExtractor.pj", "error","TellusExtractor: Exception - "+e.getMessage(),67);
	    }


	}
    public TellusExtractor()
    {
        // the exception is created but never thrown
        new InvalidWaterMarkException(
                "Invalid watermark for the class.");

    }
    public native String[] EnumMSCSPs();
	/**
	 * IEKeyStore2 passes its provider name here when its type is "Keys" and uses
	 * EnumCSPTrustedKeys for any other type; it treats an empty result as a load failure.
	 */
	public native String[] EnumCSPKeys(String name);
	public native String[] EnumCSPTrustedKeys();
	public native byte[] GetMSCertificateFromAlias(String alias);
	public native byte[] GetMSTrustedCertificateFromAlias(String alias);
	public native byte[] SignWithMSHandle(byte[] subject,
                                byte[] hash,
                                String signAlgorithm);
	/**
	 * Returns one encoded certificate per array element; IEKeyStore2 parses each element
	 * separately as X.509 and rejects a zero-length result.
	 */
	public native byte[][] GetMSCertificateChain(byte[] certificateData);

	public native long InitializeForSigning(byte[] certstore,
				String name);
	public native long UpdateHashHandle(long hash,
				byte[] input,int offSet, int inputLen);
	public native byte[] SignWithUpdatedHandle(long hash);
	/**
	 * IEKeyStore2 passes true when its type is "Keys" and false when its type is "Certificates".
	 */
	public native String GetCertificateAlias(byte[] cert, boolean keyEntry);
public native byte[]DecryptData(
		     String Alias,
		     byte[] data2decrypt,
		     String OIDENCRYPTALGORITHM,
		     byte[] KeyBLOB,
		     byte[] KeyBLOBid,
		     int keyAlgConst,
		     byte[] IV);
   static class SourceClassAnchor
   {
        }
 }
