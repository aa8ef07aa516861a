/*
 * Hands out client license keys and counts how many distinct clients have taken one. getLicense
 * and handleRequest both take an 8-character header, both use characters 4-7 to pick a key from a
 * properties file through fetchClientKey, and both reply as code=XXXX&key=YYY&. Before a new
 * client gets a key, a client counter in the license file is decremented through
 * TellusLicenseFile. handleRequest also reads a hex-encoded X.509 certificate and skips that
 * decrement when the certificate's subject digest is already in the index file. New certificates
 * are appended to a data file and an index file by saveCertificate, which depends on
 * findCertificate having loaded the shared static certificateCount just before.
 */
package lannenor.licensing;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class ClientChecker  {

  static ClientCheckerAnchor anchor = new ClientCheckerAnchor();
  /**
   * The fully qualified name of ClientChecker, taken as the declaring class of the nested anchor
   * class.
   */
  public static String className = anchor.getClass().getDeclaringClass()
      .getName();
  static Class watermarkClass = null;

  public static IWaterMark watermark = null;
  static {
    try {
      // The class returned by WMDummy.checkwm is instantiated as the watermark; if either step
      // throws, watermark stays null and nothing is rethrown.
      watermarkClass = (new WMDummy()).checkwm();
      watermark = (IWaterMark) watermarkClass.newInstance();
    }
    catch (Exception ex) {
      ex = new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }

  private static final int PAD_SIZE = 8;
  /**
   * Shared by all instances. findCertificate sets it from the index file header, and
   * saveCertificate increments it before writing the new count to both files.
   */
  private static int certificateCount = 0;
  /**
   * These four paths are filled once by initPaths and stay null if it cannot build them.
   */
  private static String licFilePath=null;
  private static String configPath=null;
  private static String certsDatPath=null;
  private static String certsIndexPath=null;
  /**
   * Algorithm name handed to TellusLicenseFile; computeDigest asks MessageDigest for SHA1 by its
   * own literal.
   */
  private static final String digestAlgorithm = "sha1";
  /**
   * Entry names in the client key file are this prefix followed by the two-digit reseller code and
   * the two-character product code.
   */
  private static final String keyPrefix = "tellus.client.authentication.Key.";
  private static final String configFileName =
      "tellus.clientcfg";
  private static final String certsFileName = "Certs.dat";
  private static final String indexFileName = "Cert.ndx";



  static {
    try {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","loading lic file for client counting", 111);
      // This block runs after the field initializers above, so their null values do not overwrite
      // what initPaths sets; placed above those fields, it would leave the paths null.
      initPaths();
      certificateCount=0;
    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR",
          "Exception is GetServerCFGDetails() -" +
          e.getMessage(), 117);
    }
  }

  /**
   * Builds all four paths in a properties directory below java.home. user.home is tried only when
   * reading java.home throws, for example when a security manager denies the property; a null
   * java.home just logs and leaves the paths null.
   */
  private static void initPaths(){
    String home= null;
    String fileSep = null;
    try{
      home = System.getProperty("java.home");
      if( home == null){
        Logger.log("lannenor.licensing","ClientChecker.pj","ERR","Error-java.home is not present", 60);
        return;
      }else{
        fileSep=System.getProperty("file.separator");
        home = home + fileSep + "lannenor" + fileSep +"properties" + fileSep;

        licFilePath= home + fileSep + "tt.lic";
        configPath = home + fileSep + configFileName;
        certsDatPath = home + fileSep + certsFileName;
        certsIndexPath = home + fileSep + indexFileName;
        return;
      }
    }catch (Exception ex){}

    // if there is an exception trying home stuff. Check on "user.home".
    try{
      home = System.getProperty("user.home");
      if( home == null){
        Logger.log("lannenor.licensing","ClientChecker.pj","ERR","Error-user.home is not present", 82);
        return;
      }else{
        fileSep=System.getProperty("file.separator");
        home = home + fileSep + "lannenor" + fileSep +"properties" + fileSep;

        licFilePath = home + fileSep + "tt.lic";
        configPath = home + fileSep + configFileName;
        certsDatPath = home + fileSep + certsFileName;
        certsIndexPath = home + fileSep + indexFileName;
        return;
      }
    }catch(Exception ex){
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR","Could not read the user.home ( do not have the permission to do that" + ex.getMessage(), 100);
    }
  }



  /**
   * Instances hold no state of their own; the paths and the certificate count are static.
   */
  public ClientChecker(){
    Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Client checker instantiated", 124);
  }

  /*
    This method decides which are the client keylicense to send back
    reseller-code , product-input
    && counts the number of client request mad eon top of number of client allowed

    code,key
   */
  public String getLicense(String inpWS) {
    String resellerCode = null;
    String productCode = null;
    String defaultResult = "code=" + "&" + "key=" + "&" ;
    // Anything other than exactly 8 characters, including null, gets a reply with both fields
    // empty.
    if (inpWS == null || inpWS.length() != 8) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Encoded format is unknow", 140);
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license failure", 141);
      return defaultResult;
    }
    // Characters 6-7 are a hex byte XORed with 172 and printed back as lowercase hex: "CD" is 205,
    // 205 ^ 172 = 97, giving "61", while "AC" gives 0, printed "0" and padded below to "00". A
    // non-hex pair throws NumberFormatException out of this method, since it is parsed before the
    // try.
    resellerCode = Integer.toString(Integer.parseInt(inpWS.substring(6, 6 + 2),
        16) ^ 172, 16);
    if (resellerCode.length() == 1)
      resellerCode = "0" + resellerCode;
    Logger.log("lannenor.licensing","ClientChecker.pj", "INF","reseller code : " + resellerCode, 155);
    // Characters 4-5 are used unchanged as the product code, and characters 0-3 are echoed back as
    // the code field.
    productCode = inpWS.substring(4, 4 + 2);
    String result = "code=" + inpWS.substring(0, 4) + "&";    
    // at is right place to put licensing count..so that we first count then send the key

    // before sending the client license..if client counter degrades then.

    // we need to just send back the licensefailure

    // ie. we cannot afford to allow the license string be retive..or else we cannon

    // stop the client from working ...so count first then send the license

    // single try and catch ....and one generic license failure
    Logger.log("lannenor.licensing","ClientChecker.pj", "INF","counter decement request", 166);
    try {
      TellusLicenseFile tf = new TellusLicenseFile();
      tf.setHashAlgorithm(digestAlgorithm);
      // The counter is decremented before the key is fetched, so a key is returned only after a
      // count has been taken; when the decrement reports false, the reply keeps the code but the
      // key is empty.
      if (!tf.decrementCounters(3,licFilePath,true)) {
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF","FOR ADMINISTRATION, the clnt counter decrementCounters() returned false(CLIENT COUNT)", 174);
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license failure", 175);
        defaultResult = result + "key=" + "&";
        return defaultResult;

      }
      // successfully able to decrement the client counter..so send the license/key

      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license success", 180);
      // For the input "1234ABCD" the key is looked up under the prefix plus "61AB", and the reply
      // is code=1234&key=<value>&.
      String key = fetchClientKey(resellerCode, productCode);
      result = result + "key=" + key + "&";
      return result;
    }
    catch (Exception ex) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
          "FOR ADMINISTRATION, the clnt counter decrement failed, exception caught is " +
          ex.getMessage(), 189);
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license failure", 190);
    }
    // Reached only when the decrement throws; the reply then has the code field but no key field.
    return result;
  }


  /**
  fetch a client key from the config file for a specific reseller
   * code and product code.
   */
  private synchronized String fetchClientKey(String resellerCode,
      String productCode) {
    // The key file is reloaded on every call, so edits apply to the next request. A missing entry
    // or any read failure yields an empty string, never null.
    String keyName = keyPrefix + resellerCode + productCode;
    Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Client key fetching, for " + keyName, 198);
    String key = "";
    try {
      FileInputStream fis = new FileInputStream(configPath);
      Properties clientKeys = new Properties();
      clientKeys.load(fis);
      key = clientKeys.getProperty(keyName, "");
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Client key fetched ", 211);
      fis.close();
    }catch(Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR","error in fetching Client key for " + keyName+". "+ e.getMessage(), 217);
    }
    return key;
  }


  public String handleRequest(HttpServletRequest req) {
    int offset = 0;
    String returnvalue = null;
    try {
      ServletInputStream br = req.getInputStream();
      // The body is read into an array sized by Content-Length, so a missing length (-1) throws
      // here and the method returns null. Expected layout: 8 header bytes in the getLicense
      // format, 8 ASCII hex digits giving the length of the certificate text, then that many bytes
      // of hex certificate text.
      byte requestBody[] = new byte[req.getContentLength()];
      int readByte = 0;
      byte headerbyte[] = new byte[8];
      br.read(requestBody);

      System.arraycopy(requestBody, 0, headerbyte, 0, 8);
      String header = new String(headerbyte);
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","License" + header, 245);

      byte strCertificateLength[] = new byte[8];
      System.arraycopy(requestBody, 8, strCertificateLength, 0, 8);
      // The 8 characters are parsed as one hex number: "000001F4" gives 500.
      int certificateLength = Integer.parseInt(new String(strCertificateLength).replaceAll("'0'", ""), 16);
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Certificate length" + certificateLength, 250);
      // Rejects lengths that would run past the body, so the copy below stays in bounds; the throw
      // is caught below and the method returns null.
      if (certificateLength < 0 || certificateLength > requestBody.length - 16) {
        throw new IllegalArgumentException("Invalid certificate length " + certificateLength);
      }
      byte Certificatebytes[] = new byte[certificateLength];
      System.arraycopy(requestBody, 16, Certificatebytes, 0, certificateLength);
      byte binarycertibytes[] = hexToBinary(Certificatebytes);
      // Reseller and product codes are decoded the same way as in getLicense.
      String resellerCode = Integer.toString(Integer.parseInt(header.substring(6, 6 + 2),
          16) ^ 172, 16);
      if (resellerCode.length() == 1)
        resellerCode= "0" + resellerCode;
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","reseller code : " + resellerCode, 269);
      String productCode = header.substring(4, 4 + 2);
      String result = "code=" + header.substring(0, 4) + "&";
      // returnvalue is null until this point, so any failure earlier makes the method return null;
      // later failures return at least the code field.
      returnvalue = result;
      // A certificate already in the index gets its key without touching the counter, so a
      // returning client is not counted again. Identity is the SHA-1 of the subject name only.
      if (!findCertificate(binarycertibytes)) {  /// if we did not find the certificate then add the cert to index file and increment the certificatecount
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF","wrote the certificate to index and Dat File", 286);
        TellusLicenseFile tf = new TellusLicenseFile();
        tf.setHashAlgorithm(digestAlgorithm);
        if (!tf.decrementCounters(3,licFilePath,true)) {
          Logger.log("lannenor.licensing","ClientChecker.pj", "INF","FOR ADMINISTRATION, the clnt counter decrementCounters() returned false(CLIENT COUNT)", 292);
          Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license failure", 293);
          returnvalue = "key=" + "&";
        }
        else {
          Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license success", 298);
          String key = fetchClientKey(resellerCode, productCode);
          result = result + "key=" + key + "&";
          returnvalue = result;
          Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license got", 302);
          // Saved only after a successful decrement, so a client whose decrement failed stays
          // unknown and is counted again on its next request.
          saveCertificate(binarycertibytes);
        }
      }
      else {   /// we find certificate then send the licensestring
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Certificate Found in the Index File sending the license", 313);
        String key = fetchClientKey(resellerCode, productCode);
        result = result + "key=" + key + "&";
        returnvalue = result;
	      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","client license got", 317);
      }
    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR","Error In Licensing : " + e.getMessage( ), 326);
    }
    return returnvalue;
  }


  /**
   * Turns space- or NUL-separated hex pairs into bytes. The output has length/3 slots, which
   * assumes each pair is followed by one separator: "3A 0F " (6 bytes) gives {0x3A, 0x0F}, while
   * "3A 0F" (5 bytes) has room for one byte, overflows on the second pair and returns null. Any
   * other non-hex byte also returns null, and fewer pairs than slots leave zero bytes at the end.
   */
  private byte[] hexToBinary(byte[] hexcert) throws Exception{
    byte binaryCertificate[] = new byte[hexcert.length/3];
    try{
    byte tmphex[] = new byte[2];
    int index =0;
    for(int i = 0; i<(hexcert.length-1);i++){
      if(hexcert[i] != 32 && hexcert[i] != 0){
        tmphex[0] = hexcert[i];
        tmphex[1] = hexcert[++i];
        byte binarycert = (byte)Integer.parseInt(new String(tmphex),16);
        binaryCertificate[index++] = binarycert;
      }
    }
    }catch(Exception e){
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Exception in converting Hex to Binary : " + e.toString(), 359);
      return null;
    }
    return binaryCertificate;
  }

  /**
   * Appends one certificate to the data file and one 28-byte entry to the index file, and rewrites
   * the 2-byte little-endian count at the start of both. It relies on findCertificate having just
   * set certificateCount from the index header.
   */
  private synchronized void saveCertificate(byte[] binarycertificate) {

    try {
      byte noOfCertificate[] = new byte[2];
      byte certLength[] = new byte[2];
      byte actualCert[] = null;
      byte certOffsetLocation[] = new byte[4];
      byte certlen[] = new byte[4];
      byte indexDataEntry[] = new byte[28];

      File DatFile = new File(certsDatPath);
      File IndexFile = new File(certsIndexPath);

      RandomAccessFile certificateData = null;
      int certificateOffset;
      certificateData = new RandomAccessFile(DatFile, "rw");
      certificateOffset = (int) certificateData.length();
      certificateCount++;
      // An empty data file has no count yet; starting at 2 reserves those two bytes, so the skip
      // below is zero and the first record begins at offset 2.
      if (certificateOffset == 0)
        certificateOffset = 2;  // in order to fix where to write

      intToBytes(noOfCertificate, 2, certificateCount);
      certificateData.write(noOfCertificate);    // Start of Dat File.. containing no of certificates
      // After the count is written the pointer is at 2, so skipping length minus 2 lands at the
      // end of the file, where the record is appended: a 2-byte length, then the certificate
      // bytes.
      certificateData.skipBytes(certificateOffset - 2);
      intToBytes(certLength, 2, binarycertificate.length);
      certificateData.write(certLength);
      certificateData.write(binarycertificate, 0, binarycertificate.length);
      // The offset now points at the certificate bytes, just past their length field. For the
      // first certificate it is 4; if that certificate was 100 bytes, the next record starts at
      // 104 and gets offset 106.
      certificateOffset = (int) certificateData.getFilePointer() -
          binarycertificate.length;
      certificateData.close();
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
          "Done with Dat File now will Update Index File  " +
          certificateOffset, 404);
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
          "NO of certificate  " + certificateCount, 405);
      RandomAccessFile indexipfile = new RandomAccessFile(IndexFile, "rw");
      indexipfile.write(noOfCertificate);  //Start Index File... contains the no of entry done till now
      // RandomAccessFile.skipBytes never moves past the end of the file, so with certificateCount
      // already incremented this stops at the current end, and the new entry is appended after the
      // existing ones.
      indexipfile.skipBytes( (certificateCount) * 28); // size of each entry is 28 so moving the pointer that much long
      byte mydigest[] = computeDigest(binarycertificate);
      intToBytes(certOffsetLocation, 4, certificateOffset);
      intToBytes(certlen, 4, binarycertificate.length);
      // Entry layout: bytes 0-19 hold the SHA-1 digest, 20-23 the data file offset and 24-27 the
      // certificate length, both little-endian; findCertificate reads the digest and skips the
      // other 8 bytes.
      System.arraycopy(mydigest, 0, indexDataEntry, 0, 20);
      System.arraycopy(certOffsetLocation, 0, indexDataEntry, 20, 4);
      System.arraycopy(certlen, 0, indexDataEntry, 24, 4);
      long currentfilepointer = indexipfile.getFilePointer();
      indexipfile.write(indexDataEntry, 0, indexDataEntry.length);
      indexipfile.close();
    }
    catch (Exception ex) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
          "Exception in to Cert.dat or Cert.ndx file Binary : " +
          ex.toString(), 429);
    }
  }
  /*
       @desc <br>This method finds certificate is already exist in the certificate file or not
       @return boolean if found return true else false
     */

  private synchronized boolean findCertificate(byte[] binarycertificate) {
    boolean certificatefound = true;
    byte noOfCertificate[] = new byte[2];
    byte digest[] = new byte[20];
    try {
      byte mydigest[] = computeDigest(binarycertificate);
      File DatFile = new File(certsDatPath);
      File IndexFile = new File(certsIndexPath);
      // Only the index is searched; the data file just has to exist.
      if (DatFile.exists() && IndexFile.exists()) {
        RandomAccessFile indexipfile = new RandomAccessFile(IndexFile, "r");
        indexipfile.readFully(noOfCertificate, 0, 2);
        short noOfTimes = (short) bytesToShort(noOfCertificate, 0, 2);
        // Loading the count here is what lets saveCertificate write the next count and entry.
        certificateCount = (int) noOfTimes;
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF","loop " + certificateCount, 472);
        // Entries are compared in order on their 20-byte digests only; on a mismatch the 8 bytes
        // of offset and length are skipped to reach the next entry.
        for (int loop = 1; loop <= noOfTimes; loop++) {
          long certfiletobematch = indexipfile.getFilePointer();
          indexipfile.readFully(digest, 0, 20);
          for (int i = 0; i < 20; i++) {
            certificatefound = true;
            if (mydigest[i] != digest[i]) {
              certificatefound = false;
              break;

            }

          }
          if (!certificatefound) {
            indexipfile.skipBytes(8);
            continue;

          }
          else
            break;

        }
        indexipfile.close();
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
            "Found the file in index file status" + certificatefound, 498);
        return certificatefound;
      }
      else {
        Logger.log("lannenor.licensing","ClientChecker.pj", "INF",
            "NO file found creating index and dat file", 462);
        // createNewFile leaves an existing file untouched, so when only one file is missing the
        // other keeps its contents, while the count is reset to 0 and the certificate is treated
        // as new.
        IndexFile.createNewFile();
        DatFile.createNewFile();
        certificateCount = 0;
        return false;

      }

    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Error in searching digest" + e.toString(), 502);
    }

    // Any failure while searching reports the certificate as not found, so the caller decrements
    // the counter for it.
    return false;
  }
  /* @param <br> byte value of the certificate
      @desc <br>This method computes the SHA1 digest of the certificate's subject name.
   */
  private byte[] computeDigest(byte[] binarycertificate) {
    ByteArrayInputStream in = null;
    byte[] digest = null;
    try {
      X509Certificate myCert = null;
      CertificateFactory cf = null;
      in = new ByteArrayInputStream(binarycertificate);
      // The bytes must be a DER or PEM X.509 certificate. The digest covers only the subject name
      // text, encoded in the platform default charset, so two certificates with the same subject
      // share one index entry.
      cf = CertificateFactory.getInstance("X.509");
      myCert = (X509Certificate) cf.generateCertificate(in);
      byte[] dataValue = (myCert.getSubjectDN().getName()).getBytes();
      MessageDigest md = MessageDigest.getInstance("SHA1");
      md.update(dataValue);
      digest = md.digest();
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","digest length" + digest.length, 532);
    }
    catch (Exception ex) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "INF","Error in computing Digest" + ex.toString(), 537);
    }
    // Null when parsing or hashing fails; SHA-1 yields the 20 bytes that an index entry reserves.
    return digest;
  }
  /**
   * Reads len bytes little-endian, lowest byte first: {0x2C, 0x01} gives 44 + 256 = 300. The
   * result is a signed short, so a 2-byte value above 32767 comes back negative; an out-of-range
   * start returns 0.
   */
  public short bytesToShort(byte[] Val, int start, int len) {
    short sum = 0;
    try {
      byte[] bArray = new byte[len];

      for (int i = 0; i < len; ++i) {
        bArray[i] = Val[start + i];
      }
      for (int i = 0; i < len; ++i) {
        sum += (short) ( (bArray[i] & 0xff) << (i * 8));
      }
      return sum;
    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR","Exception in converting Hex to Int: " + e.toString(), 575);
      return 0;
    }
  }

  /**
   * Writes the lowest len bytes of baseVal into Val, lowest first, which bytesToShort reads back:
   * 300 with len 2 gives {0x2C, 0x01}. Higher bytes are dropped, so values above 65535 do not fit
   * the 2-byte fields.
   */
  public void intToBytes(byte[] Val, int len, int baseVal) {
    byte[] bArray = new byte[Val.length];
    int val = 0;
    try {
      for (int i = 0; i < len; i++) {
        Val[i] = (byte) (baseVal >> (i * 8));
      }
    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","ClientChecker.pj", "ERR","Exception in converting Int to Hex : " + e.toString(), 598);
    }
  }


  /**
   * Exists only so that className can be derived from its declaring class.
   */
  static class ClientCheckerAnchor {}
}
