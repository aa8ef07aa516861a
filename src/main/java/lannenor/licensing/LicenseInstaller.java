/*
 * Installs server or client license keys and answers license queries by delegating to an
 * ILicenseManager implementation. The implementation class is loaded once, by name, in a static
 * initializer, and each LicenseInstaller creates its own instance of it, so construction fails
 * with InstantiationException when that load failed. installProduct first normalises the key with
 * formatKey and then picks the server or client install method by the type constant. The other
 * public methods pass their arguments straight through to the manager.
 */
package lannenor.licensing;

import java.io.IOException;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class LicenseInstaller {
  static LicenseInstallerAnchor anchor = new LicenseInstallerAnchor();
  /**
   * The fully qualified name of LicenseInstaller, taken as the declaring class of the nested
   * anchor class.
   */
  public static String _className = anchor.getClass().getDeclaringClass()
      .getName();
  static Class watermarkClass = null;

  public static IWaterMark _wmobj = null;
  static {
    try {
      // As in ClientChecker, a failure here leaves _wmobj null and is not rethrown.
      watermarkClass = (new WMDummy()).checkwm();
      _wmobj = (IWaterMark) watermarkClass.newInstance();
    }
    catch (Exception ex) {
      ex = new InvalidWaterMarkException("Invalid watermark for the class.");
    }
  }

  /**
   * Accepted values of installProduct's type argument; any other value is logged and
   * installProduct returns false.
   */
  public static final int TYPE_SERVER = 0, TYPE_CLIENT = 1;

  private ILicenseManager manager;

  /**
   * Length a key must have once dashes and commas are removed.
   */
  private final int KEY_LENGTH = 18;

  private static Class managerClass = null;

  static {

    try {
      ClassLoader pcl = (Class.forName(
          "lannenor.licensing.LicenseInstaller").getClassLoader());
      try {
        // If loading throws, managerClass stays null and the error is only logged.
        managerClass = (new lannenor.A.A(pcl, "LicenseManager")).
            loadClass("LicenseManager");
      }
      catch (Exception ex) {
        Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR",
            "Unable to Load LicenseManager Class : " + ex.getMessage(), 58);
      }
      Logger.log("lannenor.licensing","LicenseInstaller.pj","INF","Class loaded is : " + managerClass, 60);
    }
    catch (Exception e) {
      Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR","Exception-" + e.getMessage(), 64);

    }
  }

  public LicenseInstaller() throws IOException, InstantiationException {

    {
      try {
        // A null managerClass makes this throw NullPointerException, which is rethrown as
        // InstantiationException; only an IOException keeps its type, and only its message is
        // copied.
        manager = (ILicenseManager) managerClass.newInstance();
      }
      catch (Exception e) {
        Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR",
            "Exception-" + e.getMessage(), 91);
        if (e instanceof IOException)
          throw new IOException(e.getMessage());
        else
          throw new InstantiationException(e.getMessage());

      }

    }
  }

  /*
    @param:- integer value that tells the license manager the current application type
   */
  public void setApplicationType(int applicationType) {
    manager.setApplicationType(applicationType);
  }

  /*
    @param : key ..the key that has to be installed
    @param  : int type ::server or client type installation
    @desc <br> method installs server or client key
   */
  public boolean installProduct(String key, int type) {
    // A key that formatKey rejects returns false without reaching the manager.
    String strKey = formatKey(key);
    boolean installedp = false;
    if (strKey != null) {
      if (type == TYPE_SERVER) {
        installedp = manager.installServerKey(strKey);
        return installedp;
      }
      else if (type == TYPE_CLIENT) {
        installedp = manager.installClientKey(strKey);
        return installedp;
      }

      else {
        Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR","Key is not of type SERVER / CLIENT", 121);

      }
    }
    else {
      Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR",
          "Unable to Format the key, error in formating properly", 127);
    }
    return false;
  }

  private String formatKey(String key) {
    String strKey = null;
    char chrKey[] = null;
    try {
      // Outer whitespace, dashes and commas are dropped before the length check, so grouped and
      // ungrouped input are both accepted; a null key throws inside the try and yields null.
      key = key.trim();
      key = key.replaceAll("-", "");
      key = key.replaceAll(",", "");
      Logger.log("lannenor.licensing","LicenseInstaller.pj", "INF",
          "Processing Key", 140);
      chrKey = key.toCharArray();
      if (chrKey.length != KEY_LENGTH) {
        Logger.log("lannenor.licensing","LicenseInstaller.pj", "ERR", "Invalid key length", 144);
        return null;
      }
      // Regroups the 18 characters as 2-3-3-2, a comma, then 3-3-2: "ABCDEFGHIJKLMNOPQR" becomes
      // "AB-CDE-FGH-IJ,KLM-NOP-QR".
      strKey = new String("" + chrKey[0] + chrKey[1] + "-"
          + chrKey[2] + chrKey[3] + chrKey[4] + "-"
          + chrKey[5] + chrKey[6] + chrKey[7] + "-"
          + chrKey[8] + chrKey[9] + ","
          + chrKey[10] + chrKey[11] + chrKey[12] + "-"
          + chrKey[13] + chrKey[14] + chrKey[15] + "-"
          + chrKey[16] + chrKey[17]
          );
      Logger.log("lannenor.licensing","LicenseInstaller.pj", "INF", "Returning Key", 148);
    }
    catch (Exception e) {
      strKey = null;
    }
    return strKey;
  }

  public boolean isLicenseValid(int minListInstances, int minClients) {

    // Plain delegation to the manager instance created in the constructor, as in the query methods
    // below.
    return manager.isLicenseValid(minListInstances, minClients);
  }

  public boolean isEvalKeyChecked() {

    return manager.isEvalKeyChecked();
  }

  public String getLastKeyChecked() {

    return manager.getLastKeyChecked();
  }
  /*
      @desc <br>Method returns if any key is installed.
      @return boolean if any key installed
   */

  public boolean isAnyLicenseInstalled() {

    return manager.isAnyLicenseInstalled();
  }

  public boolean isPDFAllowed(String productId) {

    return manager.isPDFAllowed(productId);
  }

  /**
   * Exists only so that _className can be derived from its declaring class.
   */
  static class LicenseInstallerAnchor {}
}
