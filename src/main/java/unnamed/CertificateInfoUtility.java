package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.KeyStoreManager;
import lannenor.security.csp.PasswordDialog;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/**
 *<p> This utility class can read the KeyStore/Database containing X509 certificates and 
 * print the Issuer DN and alias of certificate. Passwords for the Netscape and JKS providers are
 * entered in a prompted dialog box.
 * 
 * @see lannenor.security.csp.CredentialInfo
 * @see lannenor.security.csp.KeyStoreManager
 */

public class CertificateInfoUtility {

    //Watermark related variables
    static Anchor anchor = new Anchor();
    /**
     * The nested Anchor class's declaring class is this class, so className always holds this
     * class's own fully qualified name.
     */
    public static String className = anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;

    //UI Strings
    final static String titleText = "Example Systems Inc., USA - Certificate Information Utility";
    final static String separatorLine = "==================================================================";
    final static String dashLine = "------------------------------------------------------------------";
    final static String usageText = "Usage: Utility <certificate file name> <output file name>";
    final static String optionsHeader = "where options include:";
    final static String certFileHelp = "<certificate file name>\nCertificate file name (.cer ) with complete path (if not present in the current directory) to get Issuer DN and alias hash.";
    final static String outputFileHelp = "<output file name>\nOutput file name to store Issuer DN and alias of the certificate.";
    final static String netscapeProvider = "TellusNS-Netscape CryptoGraphic Service Provider";
    final static String jksType = "JKS";
    final static String passwordPrompt = "Enter Password for ";
    final static String noParamError = "ERROR: No parameter passed.\n";
    final static String errorPrefix = "ERROR: ";
    final static String paramCountError = "ERROR: No of parameters must be 2.\n";
    final static String resultsHeader = "\nRESULTS FOR ";
    final static String providerFoundLabel = "Certificate found in (Provider Name):";
    final static String subjectDnLabel = "Subject DN:";
    final static String issuerDnLabel = "Issuer DN:";
    final static String aliasLabel = "Certificae Alias:";
    final static String displayNameLabel = "Display name:";

    private static final String configName = "tellus.servercfg";

    private static String lineSeparator;
    //output file's output stream
    static FileOutputStream out = null;

    static {
        try {
            //watermark initialisations
            Class cls = new WMDummy().checkwm();
            watermarkClass = (Class) cls;
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            //the exception is created but not thrown
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // This runs in the static initializer, so lineSeparator is set before main or printUsage
        // builds any output.
        lineSeparator = System.getProperty("line.separator");
    }

    /**
     * The main function. Initialise KeyStoreManager, CertificateFactory and Security Provider.
     * Create a password dialog for netscape and JKS and list all keystore types within provider 
     * and next iterate through keystore types and print certificate info. 
     * @param args  Passed as command line arguements.
     *              First arguement is certificate file name.
     *              Second arguement is output file name where alias will be written.
     */
    public static void main(String[] args) {

        IWaterMark mark = watermark;
        //the watermark is not checked; the exception is always created but not thrown
        new InvalidWaterMarkException("Invalid watermark for the class.");

        KeyStoreManager keyStore = null;
        String password = null;
        AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
        System.out.println(separatorLine + lineSeparator + titleText + lineSeparator + separatorLine);

        // A null args array counts as zero arguments. One argument and more than two arguments
        // print the same count error.
        switch (countArgs(args)) {
		case 0:
			System.out.println(noParamError);
			printUsage();
			break;
		case 1:
			System.out.println(paramCountError);
			printUsage();
			break;
		case 2:
			try {
                keyStore = new KeyStoreManager();
                CredentialInfo[] credentialManagers = null;
                // Providers handled before any password dialog get an empty password.
                password = "";
                InputStream is = null;
                Security.addProvider(new TellusProvider());

                String certFileName = getArgument(args, 0);
                String outputFileName = getArgument(args, 1);
                //open output file for writing
                out = new FileOutputStream(outputFileName);
                //write a header for file
                if (out != null) {
                    // The header is written before any provider is scanned, so the file has it
                    // even when no provider matches or the scan throws.
                    out.write((separatorLine + lineSeparator + titleText + lineSeparator
                            + separatorLine + lineSeparator + resultsHeader + certFileName
                            + lineSeparator + dashLine + lineSeparator).
                            toString().toString().getBytes("UTF-8"));
                }

                //get list of all providers
                String[] theNames = KeyStoreManager.getProviderNames();

                for (int i = 0; i < theNames.length; i++) {
                    String[] theTypes = KeyStoreManager.getKeyStoreTypes(theNames[i]);
                    // The array is sized to this provider's keystore types, so each provider gets
                    // exactly one CredentialInfo per type.
                    credentialManagers = new CredentialInfo[theTypes.length];
                    //show password dialog for netscape provider
                    if (theNames[i].compareTo(netscapeProvider) == 0) {
                        //ask for pin;
                        PasswordDialog pwdDlg = new PasswordDialog();
                        // The password keeps this value for every later provider unless the JKS
                        // dialog replaces it.
                        password = pwdDlg.showPasswordDialog(passwordPrompt + "Netscape");
                    }
                    //show password dialog for jks
                    if (theNames[i].compareTo(jksType) == 0) {
                        //ask for pin;
                        PasswordDialog pwdDlg = new PasswordDialog();
                        password = pwdDlg.showPasswordDialog(passwordPrompt + "JKS");
                    }

                    //configure provider
                    for (int j = 0; j < theTypes.length; j++) {
                        // Underscores in the type name become spaces for display, so "A_B" shows
                        // as "A B".
                        String display = theTypes[j].replaceAll("_", " ");
                        credentialManagers[j] = new CredentialInfo(theTypes[j], display, password);
                    }

                    // The keystore manager is reconfigured for the current provider before the
                    // alias lookup below.
                    keyStore.setKeyStoreConfig(new WatermarkedBlock(theNames[i], credentialManagers));
                    //specify file containing cert 
                    is = null;
                    is = new FileInputStream(certFileName);
                    // The certificate file is opened and parsed again on every provider pass, so
                    // each lookup gets a freshly read certificate.
                    X509Certificate xcert;
                    try {
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        xcert = (X509Certificate) cf.generateCertificate(is);
                    } finally {
                        is.close();
                    }
                    //get the alias name
                    String alias = keyStore.getAliasFromCertificate(xcert);
                    // A provider that gives no alias or no display name is skipped, and the search
                    // moves on to the next provider.
                    if (alias != null) {
                        String displayName = keyStore.getCommonName(alias);
                        if (displayName != null) {
                            //write data in the file
                            out.write((lineSeparator + providerFoundLabel + lineSeparator + theNames[i]
                                    + lineSeparator).toString().toString().getBytes("UTF-8"));
                            out.write((lineSeparator + subjectDnLabel + lineSeparator
                                    + xcert.getSubjectDN() + lineSeparator).
                                    toString().toString().getBytes("UTF-8"));
                            out.write((lineSeparator + issuerDnLabel + lineSeparator
                                    + xcert.getIssuerDN() + lineSeparator).
                                    toString().toString().getBytes("UTF-8"));
                            out.write((lineSeparator + aliasLabel + lineSeparator + alias + lineSeparator
                                    + lineSeparator + displayNameLabel + lineSeparator + displayName + lineSeparator).
                                    toString().toString().getBytes("UTF-8"));
                            out.write(dashLine.toString().getBytes("UTF-8"));

                            //also display on console
                            System.out.println(lineSeparator + providerFoundLabel + lineSeparator + theNames[i]);
                            System.out.println(lineSeparator + subjectDnLabel + lineSeparator + xcert.getSubjectDN());
                            System.out.println(lineSeparator + issuerDnLabel + lineSeparator + xcert.getIssuerDN());
                            System.out.println(lineSeparator + aliasLabel + lineSeparator + alias +
                                    lineSeparator + lineSeparator + displayNameLabel + lineSeparator + displayName);
                            System.out.println(dashLine);

                            // This leaves the provider loop, so only the first provider with both
                            // an alias and a display name is reported.
                            break;
                        }
                    }
                }
                // The footer is written whether or not any provider matched.
                if (out != null) {
                    out.write((lineSeparator + separatorLine).toString().
                            toString().getBytes("UTF-8"));
                }
                System.out.println(lineSeparator + separatorLine);

            } catch (Exception ex) {

                // Any failure stops the whole scan. Whatever was already written stays in the
                // file, and the stream is still closed below.
                System.out.println(lineSeparator + errorPrefix + ex.toString());

            }
            break;
        default:
            System.out.println(paramCountError);
            printUsage();
            break;
    }

		//finally close output file's output stream
		try {
            // out is null when the argument count is not 2, so no output file is created then.
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            System.out.println(lineSeparator + errorPrefix + e.getMessage());
        }
        // The exit status is always 0, even after an error or a usage message.
        System.exit(0);

	}

	/**
	 * Prints the help for utility. 
	 */
	private static void printUsage() {
	    System.out.println(lineSeparator + usageText + lineSeparator + lineSeparator + optionsHeader
	            + lineSeparator + certFileHelp + lineSeparator + lineSeparator 
	            + outputFileHelp);
	}

    /**
     * Counts the number of arguments in String[]. 
     */
	private static int countArgs(String[] args) {
		int count = 0;
		if (args != null) {
			count = args.length;
		}
		return count;
	}

	/**
     * Get value of argument at position value passed. 
     */
	private static String getArgument(String[] args, int position) {
	    String theValue = null;
	    if (args != null) {
	        // This assumes args has an element at position. main only calls it once exactly two
	        // arguments are present.
	        theValue = args[position];
	    }
	    return theValue;
	}

    //nested so that its declaring class gives the name of this class
    static class Anchor {}
	
}
