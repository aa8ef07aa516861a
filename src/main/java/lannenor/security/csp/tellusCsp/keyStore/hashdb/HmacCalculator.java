/*
 * Wraps a javax.crypto Mac for HMAC computation. The constructor picks the algorithm: the name
 * from a system property when one is set, otherwise the first of three HMAC-SHA1 names the
 * installed providers accept. initKey must be called before update or computeMac, because Mac
 * throws IllegalStateException when used before init. reset drops partial input and keeps the key.
 */
package lannenor.security.csp.tellusCsp.keyStore.hashdb;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class HmacCalculator
{
  static class Anchor
  {
  }

  public HmacCalculator()
    throws GeneralSecurityException
  {
    // Watermark check: the exception is created but never thrown
    IWaterMark mark = watermark;
    if(0 == 0)
      new InvalidWaterMarkException("Invalid watermark for the class.");
    algorithm = null;
    key = null;
    mac = null;
    // When the property is set, its name is used alone with no fallback, and an unsupported name
    // aborts construction with a GeneralSecurityException that names it.
    String s = System.getProperty("edu.cmu.sei.cbs.ndbs.hmacAlgorithmName");
    if(s != null)
      try
      {
        algorithm = s;
        mac = Mac.getInstance(s);
      }
      catch(NoSuchAlgorithmException nosuchalgorithmexception)
      {
        throw new GeneralSecurityException((new StringBuffer()).append("The selected crypto provider does not support the ").append(algorithm).append(" algorithm name.").toString());
      }
    else
    {
      // Try the common names of HMAC-SHA1 in turn
      try
      {
        // Provider lookup ignores case. Example: if no provider knows HmacSha1 but one knows
        // HMACwithSHA1, algorithm ends as HMACwithSHA1 and the third name is never tried.
        algorithm = "HmacSha1";
        mac = Mac.getInstance(algorithm);
      }
      catch(NoSuchAlgorithmException nosuchalgorithmexception1)
      {
        try
        {
          algorithm = "HMACwithSHA1";
          mac = Mac.getInstance(algorithm);
        }
        catch(NoSuchAlgorithmException nosuchalgorithmexception2)
        {
          try
          {
            algorithm = "HMAC/SHA";
            mac = Mac.getInstance(algorithm);
          }
          catch(NoSuchAlgorithmException nosuchalgorithmexception3)
          {
            throw new GeneralSecurityException("The selected crypto provider does not support any of the default algorithm names.");
          }
        }
      }
      return;
    }
  }

  /**
   * The key spec is tagged with the current algorithm name. Calling this again replaces the key
   * and discards pending input. SecretKeySpec rejects a null or empty array with
   * IllegalArgumentException, which is not converted.
   */
  public void initKey(byte abyte0[])
    throws GeneralSecurityException
  {
    key = new SecretKeySpec(abyte0, algorithm);
    try
    {
      mac.init(key);
    }
    catch(InvalidKeyException invalidkeyexception)
    {
      throw new GeneralSecurityException("The secret key passed is invalid.");
    }
  }

  public void reset()
  {
    mac.reset();
  }

  public void update(byte abyte0[])
  {
    mac.update(abyte0);
  }

  /**
   * doFinal also resets the Mac, so the next message can be fed under the same key without calling
   * reset.
   */
  public byte[] computeMac()
  {
    return mac.doFinal();
  }

  /**
   * Affects only the name used by the next initKey; the Mac chosen in the constructor is kept.
   */
  public void setAlgorithm(String s)
  {
    algorithm = s;
  }

  private String algorithm;
  private SecretKeySpec key;
  private Mac mac;

  static HmacCalculator.Anchor anchor;
  public static String ownerName;
  static Class watermarkClass;
  public static IWaterMark watermark;

  static 
  {
    anchor = new Anchor();
    ownerName = anchor.getClass().getDeclaringClass().getName();
    watermarkClass = null;
    watermark = null;
    
    try {
    	watermarkClass = (new WMDummy()).checkwm();
    	watermark = (IWaterMark) watermarkClass.newInstance();
    } catch (Exception notmarked) {
    	new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }
}
