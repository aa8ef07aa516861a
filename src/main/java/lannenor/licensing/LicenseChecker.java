package lannenor.licensing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.Random;
import java.util.ResourceBundle;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.licensing.exception.BadInputException;
import lannenor.util.transport.AuthenticationRequiredException;
import lannenor.util.transport.HttpTransport;
import lannenor.util.transport.InvalidContentTypeException;
import lannenor.util.transport.InvalidURLException;
import lannenor.util.transport.UnsupportedAuthenticationException;

/**
 * This class is used to register the client. It allows the client to send the
 * reseller information to the reseller server and download a valid key, if the
 * information provided is valid.
 */
public class LicenseChecker {
  static Anchor anchor = new Anchor();

  static {
    // Bind the message resource bundle with this class as well
    String s = anchor.getClass().getDeclaringClass().getName();
    ownerName = s;
    messages = ResourceBundle.getBundle(s, Locale.getDefault());
  }

  /**
   * The resource bundle with the messages of this class, for the default
   * locale.
   */
  public static ResourceBundle messages;
  /**
   * The full name of this class, including the package path.
   */
  public static String ownerName;
  
  static Class waterMarkClass = null;
  /**
   * The object than ensures that the class has not been tampered with.
   */
  public static IWaterMark waterMark = null;
  static {
    // Activate the watermark object for this class as well.
    try {
      waterMarkClass = (new WMDummy()).checkwm();
      waterMark = (IWaterMark) waterMarkClass.newInstance();
    } catch (Exception e) {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }

  /**
   * The URL of the reseller server page to connect to.
   */
  private String serverUrl = "";
  /**
   * This product unique code will be sent along with all requests
   */
  private String packageCode = "";

  /**
   * This is the name of the file where all valid keys, issued to this client
   * since its first registration, will be kept.
   */
  private static final String ttplFileName = "ttpl.props";
  /**
   * This is the name of the file where all valid key for this product will be
   * kept.
   */
  private static final String serverConfigName = "tellus.servercfg";
  /**
   * This prefix is used as part of the key name.
   */
  private static final String keyPrefix = "tellus.server.authentication.Key.";
  /**
   * This holds the path to the key backup file.
   */
  private static String ttplPath = null;
  /**
   * This is used to hold the path to the license key file.
   */
  private static String serverConfigPath = null;

  /**
   * The transport used to send the registration request to the reseller
   * server.
   */
  private HttpTransport transport = new HttpTransport(true);
  /**
   * The prefix of the temporary request file.
   */
  private static final String tempPrefix = "Lumora";
  static {
    // Determine the full path to your backup file. you may wish to
    // parameterize
    // them.
    try {
      initPaths();
    } catch (Exception e) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR",
          "Could not read the user.home ( do not have the permission to do that" + e.getMessage(), 92);
    }
  }

  /**
   * Retrieve the path to the backup and license files from the system
   * properties
   */
  private static void initPaths() {
    String strHome = null;
    String fileSeprator = null;
    try {
      strHome = System.getProperty("java.home");
      if (strHome == null) {
        Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "Error-java.home is not present", 65);
        return;
      }
      fileSeprator = System.getProperty("file.separator");
      String strTPL = strHome + fileSeprator + "lannenor" + fileSeprator + "properties";
      File dirHandle = new File(strTPL);
      if (!dirHandle.exists()) {
        dirHandle.mkdirs();
      }
      ttplPath = strTPL + fileSeprator + ttplFileName;
      serverConfigPath = strTPL + fileSeprator + serverConfigName;
    } catch (Exception ex) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR",
          "Could not read the user.home / java.home  " + ex.getMessage(), 79);
    }

  }


  /**
   * Load a valid key for the client, for this product, that includes reseller
   * information provided. First it checks if there is already a local key
   * installed. If so, then load the key and proceed. Otherwise, check if the
   * system keeps a list of previously installed keys from this client. If so
   * load the key from the file and proceed, otherwise, connect to the reseller
   * server, for authentication.
   * 
   * <P>
   * <B>Note:</B> The reseller code that the client received from the Reseller
   * must first be validated by this class. So there is no need to check the
   * reseller code before accepting it from the client or user. But the server
   * URL, a configuration parameter, must already be available to the object
   * before this can be called.
   * 
   * @param serverUrl
   *          the URL of the JSP/servlet used to check the product key and
   *          update the backup file, if valid key, to register the client
   * @param reselCode
   *          the hex reseller code followed by the 2 digit client code
   * @throws BadInputException
   *           if the reseler code is invalid
   * @throws ClientRegistrationException
   *           includes connection issue
   * @throws ClientKeyValidationException
   *           if the key from the client did not pass or caused a failure for
   *           validation
   */
  public void register(String serverUrl, String reselCode)
    throws BadInputException, ClientRegistrationException, ClientKeyValidationException {
    // The watermark exception is only created, never thrown
    IWaterMark wm = waterMark;
    new InvalidWaterMarkException("Invalid watermark for the class.");

    this.serverUrl = serverUrl;
    String clientCode = reselCode.substring(reselCode.length() - 2, reselCode.length());
    String resellerCode = Integer.toHexString(Integer.valueOf(reselCode.substring(0, reselCode.length() - 2), 16)
        .intValue() ^ 0xAC);
    if (resellerCode.length() == 1)
      resellerCode = "0" + resellerCode;
    packageCode = resellerCode + clientCode;
    Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", "reseller " + resellerCode + "package"
        + packageCode, 119);
    // Now check if the server url and the reseller codes are valid. i.e.
    // not empty
    if (this.serverUrl == "" || resellerCode == "") {
      throw new BadInputException("Either the server URL or the reseller code is null");
    }
    // Now make changes on the server to check code
    checkLicense(clientCode, resellerCode);
  }

  /**
   * This method checks if there is a local key installed for this client. If
   * found, then load and proceed. Otherwise, check if the system keeps a list
   * of previously installed keys from this client. If so load the key from the
   * file and proceed, otherwise, connect to the reseller server, for
   * authentication.
   * 
   * <P>
   * <B>Note:</B> The reseller code that the client received from the Reseller
   * must first be validated by this class. So there is no need to check the
   * reseller code before accepting it from the client or user. But the server
   * URL, a configuration parameter, must already be available to the object
   * before this can be called.
   * 
   * @param clientCode
   *          The 2 digit client number
   * @param resellerCode
   *          The hex reseller code
   * @throws ClientRegistrationException
   *           if could not download, the protocol was messed up
   * @throws ClientKeyValidationException
   *           if failed to process the key
   */
  private void checkLicense(String clientCode, String resellerCode) throws ClientRegistrationException,
    ClientKeyValidationException {
    // Create the files if not exists
    ensureFiles();
    File backUpFile;
    File serverCfgFile;
    try {
      backUpFile = new File(ttplPath);
      serverCfgFile = new File(serverConfigPath);
    } catch (Exception e) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
    }

    try {
      if (!serverCfgFile.exists()) {
        throw new Exception("Client license file not found");
      }
      String key = readProperty(serverConfigPath, keyPrefix + packageCode);
      if (key == null) {
        throw new Exception("license key not found in client license file");
      }
      // There is already valid key present ; activate the key for current
      // license
      activateLicense(clientCode, resellerCode, false);
      return;
    } catch (Exception e) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", e.toString(), 182);
    }
    try {
      // TTPL entries are keyed by "0x000000" followed by the package code
      String key = "0x000000" + packageCode;

      // In TTPL file the different install keys are seperated by ";"
      String keyList = readProperty(ttplPath, key);
      if (keyList == null)
        throw new Exception("No key in TTPL");
      int indx = -1;
      String str = null;
      do {
        indx = keyList.indexOf(';');
        if (indx == -1) {
          str = keyList;
          // install the last single key
          installKey(str);
        } else {
          str = keyList.substring(0, indx);
          // install key
          installKey(str);
          keyList = keyList.substring(indx + 1);
        }
      } while (indx != -1);
      return;
    } catch (Exception e) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", e.toString(), 210);
    }

    // Build the ultimate request
    String FinalRes = uploadRequest(clientCode, resellerCode);

    activateLicense(clientCode, resellerCode, FinalRes);
    return;
  }

  /**
   * Reads the reply of the server to the registration request, checks it
   * against the request and the reseller code, appends the keys to the backup
   * file and installs them.
   * 
   * @param clientCode
   *          the 2 digit client code
   * @param resellerCode
   *          the reseller code expected in the reply
   * @param finalRes
   *          the request code sent to the server
   * @throws ClientRegistrationException
   *           if the reply is invalid or the backup file could not be updated
   * @throws ClientKeyValidationException
   *           failed to validate the key
   */

  private void activateLicense(String clientCode, String resellerCode, String finalRes)
    throws ClientRegistrationException, ClientKeyValidationException {
    String keyList;
    String cFirstFourResponse;
    String cResellerCodeResponse;
    try {
      String response = transport.response.getTextContent().trim();
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", "response from server " + response, 242);
      if (response == null) {
        throw new ClientRegistrationException(messages.getString("CLIREG_ERR_RES"));
      }
      keyList = response.substring(response.lastIndexOf("=") + 1, response.lastIndexOf("&"));
      cFirstFourResponse = response.substring(response.indexOf("=") + 1, response.indexOf("&"));
      // Fails unless the first '-' follows the last '='
      response.substring(response.lastIndexOf("=") + 1, response.indexOf("-"));
      cResellerCodeResponse = response.substring(response.indexOf("-") + 1, response.indexOf("-") + 3);
    } catch (InvalidContentTypeException e) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_RES"));
    }
    if (cFirstFourResponse.equals(finalRes.substring(0, 4)) && cResellerCodeResponse.equals(resellerCode)) {
      String newproperties = "0x000000" + packageCode + "=" + keyList;
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", "Updating backup with : " + newproperties, 263);
      try {
        OutputStream os = new FileOutputStream(ttplPath, true);
        os.write(newproperties.getBytes());
        os.write(System.getProperty("line.separator").getBytes());
        os.close();
      } catch (Exception e) {
        Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "exception ValidateResp " + e.getMessage(), 273);
        throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
      }
      int indx;
      do {
        indx = keyList.indexOf(';');
        if (indx == -1) {
          // install the last single key
          installKey(keyList);
        } else {
          String str = keyList.substring(0, indx);
          if (!str.substring(str.indexOf("-") + 1, str.indexOf("-") + 3).equals(resellerCode)) {
            throw new ClientRegistrationException(messages.getString("KEYVALID_ERR_RANDOM"));
          }
          installKey(str);
          keyList = keyList.substring(indx + 1);
        }
      } while (indx != -1);
      return;
    }
    throw new ClientRegistrationException(messages.getString("KEYVALID_ERR_RANDOM"));
  }

  /**
   * Reads the value stored under the given key in the given properties file.
   * 
   * @param filePath
   *          the path of the file containging the client keys
   * @param portValue
   *          the key to look up
   * @return the value, or null if the key is not present
   * @throws ClientRegistrationException
   *           if the file could not be found or read
   */
  private String readProperty(String filePath, String portValue) throws ClientRegistrationException,
    ClientKeyValidationException {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(filePath);
      PropertyResourceBundle res = new PropertyResourceBundle(fis);
      return res.getString(portValue);
    } catch (MissingResourceException mre) {
      return null;
    } catch (FileNotFoundException fnf) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_NA"));
    } catch (IOException ie) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_NR"));
    }
  }

  /**
   * Authenticate and install the key from the client. Do this for both one
   * provided as POST response and from TTPL file
   * 
   * @param keyNumber
   *          the key from the client
   * @throws ClientKeyValidationException
   *           if failed to validate the key
   */
  private void installKey(String keyNumber) throws ClientKeyValidationException {
    final int KEY_LENGTH = 20;
    final int PKG_LENGTH = 20;
    String cResellerCodeResponse, cFirstFourResponse;
    //  Figure out what package is involved in this operation
    cFirstFourResponse = new String(keyNumber.substring(0, 2));
    cResellerCodeResponse = new String((packageCode.substring(0, 2)));
    cResellerCodeResponse = cResellerCodeResponse + cFirstFourResponse;
    Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", "pkg number " + cResellerCodeResponse, 353);

    // Authenticate the key - get the components one can extract out of that
    // key
    char[] key = new char[KEY_LENGTH];
    char[] pkg = new char[PKG_LENGTH];
    lannenor.security.csp.tellusCsp.keyStore.AuthKey.setHostCheckEnabled(false);

    if (false == lannenor.security.csp.tellusCsp.keyStore.AuthKey.generateKey(keyNumber, key, pkg)) {
      throw new ClientKeyValidationException(messages.getString("KEYVALID_ERR_KEY_CHECK"));
    }
    String finalres = keyNumber.substring(keyNumber.indexOf('-') + 1);
    String keyStr = new String(key);
    String pkgStr = new String(pkg);
    if (false == lannenor.security.csp.tellusCsp.keyStore.AuthKey.updateInstallFile(serverConfigPath, finalres, keyStr,
        pkgStr, cResellerCodeResponse)) {
      throw new ClientKeyValidationException(messages.getString("CLIREG_ERR_UPDATE"));
    }
  }

  /**
   * this methode send the request to the server
   * 
   * @param clientCode
   *          the 2 digit client number
   * @param resellerCode
   *          the hex reseller code
   * @return a String representing the request sent to the server
   * @throws ClientRegistrationException
   *           if failed to upload the request
   */
  private String uploadRequest(String clientCode, String resellerCode) throws ClientRegistrationException {
    File sendFile = null;
    OutputStream os = null;
    // Compute final request
    int responseKey = Integer.valueOf(resellerCode, 16).intValue();
    responseKey ^= 0xAC;
    int FinalReq = ((new Random().nextInt() & 0xFFF5) << 16) + (Integer.valueOf(clientCode, 16).intValue() << 8)
        + responseKey;
    String finalStringRes = Integer.toHexString(FinalReq);
    //Following code writes "0" if the lenght of the FiinalStringRes is < 8
    if (8 - finalStringRes.length() > 0) {
      int x = 8 - finalStringRes.length();
      while (x > 0) {
        finalStringRes = "0".concat(finalStringRes);
        x--;
      }
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", finalStringRes, 408);
    }
    String fullRequest2Send = serverUrl + "?code=" + finalStringRes;
    if (finalStringRes == null) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "got null FinalCode", 413);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_REQ"));
    }
    // Create the final request as CODE to the server
    Logger.log("lannenor.licensing", "LicenseChecker.pj", "INF", "final req " + fullRequest2Send, 417);
    String sendFileName1;
    try {
      sendFile = File.createTempFile(tempPrefix, null);
      sendFileName1 = sendFile.getAbsolutePath();
      os = new FileOutputStream(sendFile);
      os.write(finalStringRes.getBytes());
      os.close();
    } catch (IOException ie) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "exception " + ie.getMessage(), 428);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_REQ"));
    }
    try {
      if (transport.uploadFile(sendFileName1, fullRequest2Send, null) == false) {
        Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "uploadFile "
            + transport.response.statusLine, 438);
        throw new ClientRegistrationException(messages.getString("CLIREG_ERR_REQ"));
      }
      sendFile.delete();

    } catch (InvalidURLException ie) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "uploadFile " + ie.getMessage(), 445);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_URL"));
    } catch (UnsupportedAuthenticationException use) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "uploadFile " + use.getMessage(), 450);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_URL"));
    } catch (AuthenticationRequiredException are) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "uploadFile " + are.getMessage(), 455);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_URL"));
    } catch (Exception e) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "uploadFile " + e.getMessage(), 460);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_REQ"));
    }
    return finalStringRes;
  }

  /**
   * ActivateLicense - this function basically takes the key for a speficied
   * reseller code, and activate it for use. It can be used if there are huge
   * number of keys installed in the key file, and only one key is intended to
   * be used.
   */
  public void activateLicense(String clientCode, String resellerCode, boolean hexVal)
    throws ClientRegistrationException, ClientKeyValidationException {
    String keyValue = null, controlNumber = null, pkgNumber = null;
    String response1 = "";
    String response2send = null;
    File serverCfgFile;
    try {
      serverCfgFile = new File(serverConfigPath);
    } catch (Exception e) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "exception " + e.getMessage(), 480);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
    }
    if (!serverCfgFile.exists()) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
    }
    response2send = "";
    if (hexVal == true) {
      int resellerCodeHex = Integer.valueOf(resellerCode, 16).intValue() ^ 0xAC;
      response2send = Integer.toHexString(resellerCodeHex);
    } else
      response2send = resellerCode;
    if (response2send.length() == 1)
      response2send = "0" + response2send;
    response1 = response2send + clientCode;
    keyValue = readProperty(serverConfigPath, keyPrefix + response1);
    controlNumber = readProperty(serverConfigPath, "tellus.server.authentication.ControlNumber." + response1);
    pkgNumber = readProperty(serverConfigPath, "tellus.server.authentication.PkgNumber." + response1);

    // Missing license info is rejected only for codes starting with 'd'
    if ((keyValue == null || pkgNumber == null) && controlNumber == null
        && response2send.toLowerCase().charAt(0) == 'd') {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "got license info null", 505);
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
    }
    // Authenticate the key for current license - Also make an entry for
    // this key to the server config file

    lannenor.security.csp.tellusCsp.keyStore.AuthKey.setHostCheckEnabled(false);

    if (false == lannenor.security.csp.tellusCsp.keyStore.AuthKey.authenticateAndUpdateFile(serverConfigPath, keyValue,
        controlNumber, pkgNumber, response1)) {
      Logger.log("lannenor.licensing", "LicenseChecker.pj", "ERR", "license key failed", 514);
      throw new ClientKeyValidationException(messages.getString("KEYVALID_ERR_KEY_CHECK"));
    }
  }

  public static void main(String[] args) throws BadInputException, ClientRegistrationException,
    ClientKeyValidationException {
    LicenseChecker b = new LicenseChecker();
    
    b
      .register("http://localhost:8080/formseal/client/web_pages/ConnectClient.jsp", "dd83");
  }

  /**
   * Create the two files in the local directory if missing, and check that
   * existing ones are writable
   */
  private void ensureFiles() throws ClientRegistrationException {
    try {
      File bkupFile = new File(ttplPath);
      if (bkupFile.exists()) {
        if (!bkupFile.canWrite()) {
          throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
        }
      } else {
        bkupFile.createNewFile();
      }
      File cfgFile = new File(serverConfigPath);
      if (cfgFile.exists()) {
        if (!cfgFile.canWrite()) {
          throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
        }
      } else {
        cfgFile.createNewFile();
      }
    } catch (Exception e) {
      throw new ClientRegistrationException(messages.getString("CLIREG_ERR_UPDATE"));
    }
  }

  static class Anchor {
  }
}
