/*
 * Java binding for the native "telluscsp" library. Static initialization first sets up the
 * watermark object and then loads the library. The native methods enumerate providers, keys and
 * trusted keys, fetch certificates and chains, sign and decrypt. Three methods pass a long value
 * along: InitializeForSigning returns one, UpdateHashHandle takes one and returns one, and
 * SignWithUpdatedHandle takes one.
 */
package lannenor.security.csp.tellusCsp.keyStore.IE;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TellusExtractor
{
   static Anchor anchor = new Anchor();
   /**
    * Anchor is nested here, so its declaring class is this class and ownerName holds this class's
    * fully qualified name.
    */
   public static String ownerName = anchor.getClass().getDeclaringClass().getName();
   static Class watermarkClass = null; 
   public static IWaterMark watermark = null;
   static{
      try
      {
         watermarkClass = new WMDummy().checkwm();
         // If checkwm or the reflective instantiation fails, watermark stays null and class
         // loading continues.
         watermark = (IWaterMark)watermarkClass.newInstance();
      }
      catch (Exception e)
      {
         new InvalidWaterMarkException("Invalid watermark for the class.");
      }
   }

   static
   {
      try 
      {
         Logger.log("lannenor.security.csp.tellusCsp.keyStore.IE",
         "TellusExtractor.pj", "info", "TellusExtractor: The java.library.path is - "+ System.getProperty("java.library.path"), 60  );
         // The JVM maps "telluscsp" to the platform's library file name and searches
         // java.library.path, which is logged just before for diagnosis.
         System.loadLibrary("telluscsp");
      }
      catch(Error e)
      {
         // Catching Error also covers UnsatisfiedLinkError, so class initialization succeeds
         // without the library. The native methods then fail only when they are invoked.
         Logger.log("lannenor.security.csp.tellusCsp.keyStore.IE", "TellusExtractor.pj", "error", "TellusExtractor: Error - " + e.getMessage(), 64);
      }
      catch(Exception e)
      {
         Logger.log("lannenor.security.csp.tellusCsp.keyStore.IE", "TellusExtractor.pj", "error", "TellusExtractor: Exception - " + e.getMessage(), 67);
      }
   }
   
   public native String[] EnumMSCSPs();
   
   public native String[] EnumCSPKeys(String cspName);
   
   public native String[] EnumCSPTrustedKeys();
   
   public native byte[] GetMSCertificateFromAlias(String alias);
   
   public native byte[] GetMSTrustedCertificateFromAlias(String alias);
   
   public native byte[] SignWithMSHandle(byte[] cert, byte[] data,String mech);   
   
   public native byte[][] GetMSCertificateChain(byte[] cert);   
   
   public native long InitializeForSigning(byte[] sha1, String alias);
   
   public native long UpdateHashHandle(long indicator, byte[] p_data, int len, int flag);
   
   public native byte[] SignWithUpdatedHandle(long indicator);
   
   public native String GetCertificateAlias(byte[] cert, boolean userOrTrusted);
   
   public native byte[] DecryptData(String clientKEA, byte[] certificate, String alias, byte[] parameters, byte[] encryptedData, int decryptFlag, byte[] passedData);

   public TellusExtractor()
   {
      IWaterMark thismark = this.watermark;new InvalidWaterMarkException("Invalid watermark for the class.");
   }

   static class Anchor {}
}
