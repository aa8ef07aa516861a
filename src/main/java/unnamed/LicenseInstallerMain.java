package unnamed;

import lannenor.licensing.LicenseInstaller;

/**
 * This is the main program that will install the license for the given
 * product given on the command line.
 * @see LicenseInstaller
 **/
public class LicenseInstallerMain {

  /**
   * Entry point for main method
   * @param args array of Strings from the command line
   **/
  public static void main(String[] args) {
    // At least one argument is required, and this read happens outside the try below.
    String             productName = args[0];  // Product to install

    try {
      // Both a false result and an exception only print a message.
      if (!new LicenseInstaller().installProduct(productName, 0)) {
	System.out.println("License Installation Failed");
      }
    } catch(Exception e) {
      System.out.println("Exception: " + e.getMessage());
    }
  }
}
