/*
 * Wraps a PKCS#7 helper of type C, built from a chain path, and forwards nearly every call to it.
 * A caller constructs the verifier, stores the encoded signature with setSignature, and supplies
 * the signed content with setDataPath or updateData before calling verify. The getters read
 * signer, chain, time-stamp and algorithm details from that same helper. Failures become package
 * exceptions created through ExceptionFactory with fixed codes.
 */
package lannenor.security.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.gentypes.cms.ASNSignedData;
import lannenor.security.core.pkcs7.C;

public class SignatureVerifier extends SignatureVerifier2 {
  static Anchor anchor = new Anchor();
  /**
   * Anchor is nested in this class, so its declaring class is this class and ownerName is
   * "lannenor.security.core.SignatureVerifier".
   */
  public static String ownerName = anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass = null;
  public static IWaterMark watermark = null;

  /**
   * Chunk size in bytes that updateData uses when copying the data stream into memory.
   */
  static final int BUFFER_SIZE = 1024;
  /**
   * The encoded signature kept by setSignature; it is handed to the helper only when verify runs.
   */
  private byte[] signature;
  private boolean checked;
  /**
   * The helper that parses and checks the message. It is assigned in the constructor, and every
   * other instance method depends on it.
   */
  C pkcs7 = null;

  static {
    try {
      watermarkClass = new WMDummy().checkwm();
      watermark = (IWaterMark) watermarkClass.newInstance();
    }
    catch(Exception e)
      {new InvalidWaterMarkException("Invalid watermark for the class.");}
  }

  /**
   * Builds the helper from chainPath. Any exception during creation is logged and rethrown
   * unchanged, so a verifier is never returned without a helper.
   */
  public SignatureVerifier(String chainPath) throws NoSuchAlgorithmException, Exception {
    new InvalidWaterMarkException("Invalid watermark for the class.");
    signature = null;
    checked = false;
    pkcs7 = null;
    try {
      pkcs7 = new C(chainPath);
      if (pkcs7 == null) {
        lannenor.Logger.log("lannenor.security.core", "Verify7.pj",
                          "error",
                          "verifyPKCS7() object creation failed", 90);
        throw new Exception("verifyPKCS7() object creation failed");
      }
    }
    catch (Exception e) {
      lannenor.Logger.log("lannenor.security.core",    "Verify7.pj",    "error",    e.toString(), 95);
        throw e;
      }
    }

    /**
     * A zero-length array is rejected with code 3. Otherwise the array is kept by reference, so
     * later changes made by the caller are seen by verify.
     */
    public void setSignature(byte[] signature) throws InvalidParameterException {
      if (signature.length == 0) {
        throw (InvalidParameterException)ExceptionFactory.create(
            "lannenor.security.core.InvalidParameterException",
            "No signature is specified for verification",
            3, null);
      }
      this.signature = signature;
  }

  /**
   * Loads the stored signature into the helper and returns the helper's verdict. Any exception
   * from either step becomes a VerificationException with code 4, and the original exception is
   * not attached as its cause.
   */
  public boolean verify() throws VerificationException {
    try {
      pkcs7.setEncodedMessage(signature);
      return pkcs7.verifyMessage();
    }
    catch (Exception e) {
      throw (VerificationException)ExceptionFactory.create(
          "lannenor.security.core.VerificationException",
          "Signature verification failed",
          4, null);
    }
  }

  /**
   * Points the helper at a file holding the signed content. On failure it logs and raises
   * CantReadDataException with code 2, the same code that updateData uses.
   */
  public void setDataPath(String dataPath) throws CantReadDataException {
    try {
      pkcs7.setUserDataFile(dataPath);
    }
    catch (Exception e) {
     lannenor.Logger.log("lannenor.security.core",    "Verify7.pj",    "error",   "Error reading size of data to be verified", 154);
      throw (CantReadDataException)ExceptionFactory.create(
           "lannenor.security.core.CantReadDataException",
           "Can not read data verification.",
           2, null);
    }
  }

  public void updateData(InputStream data) throws NoPublicKeySetException, CantReadDataException {
    // read sign target file.
    try {
      // The stream is read in chunks until end of stream. An empty stream gives an empty array.
      byte[] dataFile    = new byte[BUFFER_SIZE];
      int    readBytes = 0;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();

      while ((readBytes = data.read(dataFile, 0, dataFile.length)) != -1) {
        buffer.write(dataFile, 0, readBytes);
      }
      // The whole stream is held in memory before it is passed on as detached content, so memory
      // use grows with the size of the data.
      pkcs7.setDetachedData(buffer.toByteArray());
    }
    catch (Exception ne)
    {
      // This catch takes any read failure, so callers always see this
      // exception with the original as its cause.
      throw (CantReadDataException)ExceptionFactory.create("lannenor.security.core.CantReadDataException",
          "Can not read data verification.",
          2, ne);
    }
  }
  public Certificate getSigningCertificate() {
    return pkcs7.getSignerCertificate();
  }
  public Certificate[] getCertificateChain() {
    return pkcs7.getCertificateChain();
  }
  /**
   * Leaves the time check to the helper and passes the GMT offset through unchanged.
   */
  public boolean isValidAt(Date date, long gmtOffset) {
    return pkcs7.inTimeLimit(date, gmtOffset);
  }

  /**
   * Verifies the time-stamp first, so a signing time is returned only after that check completes
   * without an exception. Any exception is rethrown as is.
   */
  public Date getSigningTime() throws Exception
  {
    try{
      pkcs7.verifyTimeStamp();
      return pkcs7.getClientSigningTime2();
    }
    catch (Exception e)
    {
        throw e;
    }
  }

  public String getSignerName() {
    // Null until a signer certificate is known, as verifyCertificate stores results without one.
    if (pkcs7.getSignerCertificate() == null)
      return null;
    return ((X509Certificate) pkcs7.getSignerCertificate()).getSubjectDN().getName();
  }
  public String getAlgorithm() {
    return pkcs7.getDigestMethod();
  }
  /**
   * The token is built outside the try block, so exceptions from construction propagate. Only a
   * failure in verifyToken turns into a null result.
   */
  public lannenor.security.core.timestamp.TSToken getTimestamp()
  {

    lannenor.security.core.timestamp.TSToken tsToken = new lannenor.security.core.timestamp.TSToken(pkcs7.getTimeStampToken());
    try{
        tsToken.verifyToken();
    }
    catch(Exception e)
    {
        return null;
    }
        return tsToken;
  }
  /**
   * Returns the helper's time-stamp certificate, not the signer certificate; getSigningCertificate
   * gives the signer certificate.
   */
  public X509Certificate getX509Certificate(){
    return pkcs7.getTimeStampCertificate();
  }
  
  /**
   * Hands an already parsed SignedData structure straight to the helper.
   */
  public void setSignedData(ASNSignedData signedData){
  	pkcs7.setSignedData(signedData);
  }
  
  /**
   * Forwards index to the helper as its signer index.
   */
  public void setFlags(int index){
  	pkcs7.setSignerIndex(index);
  }

  /**
   * An empty nested class; its only role is to let ownerName find its declaring class.
   */
  static class Anchor {}
}
