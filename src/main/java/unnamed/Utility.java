/*
 * Looks up one certificate file in every provider that KeyStoreManager reports and writes the
 * details of the match to an output file and the console. main accepts exactly two arguments and
 * registers TellusProvider. For each provider name, it builds CredentialInfo entries from that
 * provider's keystore types, installs them with setKeyStoreConfig, parses the certificate as X.509
 * and asks for its alias. The first provider that yields both an alias and a common name is
 * reported, and the loop stops there. The static outputStream is shared across these steps, closed
 * at the end, and the process always exits with status 0.
 */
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
import lannenor.security.csp.KeyStoreManager;
import lannenor.security.csp.WatermarkedBlock;
import lannenor.security.csp.PasswordDialog;
import lannenor.security.csp.CredentialInfo;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;

/**
 * The class Utility reads a certificate from a disk file, checks
 * if it is present in any Provider (Registered with Java Security). If it
 * is present, its subject DN, issuer DN, alias and display name are written
 * to the given output file.
 */

public class Utility
{

	/**
	 * ClassNameProbe is nested in Utility, so getDeclaringClass on its instance gives Utility's
	 * name, "unnamed.Utility".
	 */
	static ClassNameProbe PROBE 	= new ClassNameProbe();
	public static String _className = PROBE.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
	public static IWaterMark _wmobj = null;
	static
	{
		// Loads the class returned by WMDummy.checkwm and instantiates it as the IWaterMark. Any
		// exception is caught, so _wmobj stays null and class loading still succeeds.
		try
		{
			watermarkClass = (new WMDummy()).checkwm();
			_wmobj = (IWaterMark)watermarkClass.newInstance();
		}
		catch(Exception wmException)
		{
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	/**
	 * Banner and label text, written both to the console and, as UTF-8, to the output file.
	 */
	static final String	TITLE		=
	"Acme Widgets Inc., USA - Certificate Information Utility";
	static final String	SEPARATOR_EQUALS	=
	"==================================================================";
	static final String	SEPARATOR_DASHES	=
	"------------------------------------------------------------------";
	static final String	USAGE_LINE		=
	"Usage: Utility <certificate file name> <output file name>";
	static final String	OPTIONS_HEADER		=
	"where options include:";
	static final String	CERT_FILE_HELP 		=
	"<certificate file name>\nCertificate file name (.cer ) with complete "+
	"path (if not present in the current directory) to get Issuer DN and alias hash.";
	static final String	OUTPUT_FILE_HELP	=
	"<output file name>\nOutput file name to store Issuer DN and alias of the certificate.";
	/**
	 * Provider names that trigger a password prompt; compareTo makes the match exact and
	 * case-sensitive.
	 */
	static final String	NETSCAPE_PROVIDER_NAME	= "TellusNS-Netscape CryptoGraphic Service Provider";
	static final String	KEYSTORE_TYPE		= "JKS";
	static final String	PASSWORD_PROMPT		=
	"Enter Password for ";
	static final String	ERROR_NO_PARAMETER	=
	"ERROR: No parameter passed.\n";
	static final String	ERROR_PREFIX		=
	"ERROR: ";
	static final String ERROR_PARAM_COUNT =
	"ERROR: No of parameters must be 2.\n";
	static final String	RESULTS_HEADER		=
	"\nRESULTS FOR ";
	static final String	PROVIDER_FOUND_LABEL 	= 
	"Certificate found in (Provider Name):";
	static final String	SUBJECT_DN_LABEL = 
	"Subject DN:";
	static final String	ISSUER_DN_LABEL = 
	"Issuer DN:";
	static final String	ALIAS_LABEL	= 
	"Certificae Alias:";
	static final String DISPLAY_NAME_LABEL	=
	"Display name:";
	private static final String SERVER_CONFIG_NAME = "tellus.servercfg";
	
	/**
	 * Separator used between every label and value, in both the file and the console output.
	 */
	private static String LINE_SEPARATOR		=
									System.getProperty("line.separator");
	static FileOutputStream outputStream	= null;
	/**
	 * Looks up the certificate given as first argument in all registered
	 * providers and writes the results to the file given as second argument.
	 *
	 * @param args a <code>String[]</code> value of the
	 *        command line arguments.
	 */
	public static void main(String[] args)
	{
	IWaterMark mark =  _wmobj;
		if (0 == 0)
			new InvalidWaterMarkException("Invalid watermark for the class.");
		KeyStoreManager			certStore	= null;
		String					providerName[];
		CredentialInfo[]			keystoreList 	= null;
		WatermarkedBlock		certStoreInfo	= null;
		String					keystorePassword;
		InputStream				certificate	= null;
		X509Certificate			x509Certificate = null;
		CertificateFactory		certificateFactory	= null;
		String					alias = null;
		int						i;
		AuthKey.setJcaAuthStatus (129L, "ddd-000-30,0b7-7d5-10");

		System.out.println(
			SEPARATOR_EQUALS + LINE_SEPARATOR +
			TITLE + LINE_SEPARATOR +
			SEPARATOR_EQUALS);

		// A null args array counts as 0, and any count other than 2 prints the usage text.
		switch ( countArguments(args) )
		{

			case 0 :
				System.out.println(ERROR_NO_PARAMETER);
				printUsage();
				break;
			case 1 : //if 1 passed
				System.out.println(ERROR_PARAM_COUNT);
				printUsage();
				break;
			case 2 :
				try
				{
					certStore = new KeyStoreManager();
					// The password starts empty and is never reset, so after a prompt every later
					// provider reuses the value typed last.
					keystorePassword = "";
					Security.addProvider(new TellusProvider ());
					String certFile =	getArgument(args, 0);
					String outputFileName = getArgument(args, 1);
					// The output file is created or truncated before any lookup, so a failing
					// certificate read still leaves the header written.
					outputStream = new FileOutputStream(outputFileName);
					if (outputStream != null)
						outputStream.write((SEPARATOR_EQUALS + LINE_SEPARATOR +
						TITLE + LINE_SEPARATOR +
						SEPARATOR_EQUALS + LINE_SEPARATOR +
						RESULTS_HEADER + certFile + LINE_SEPARATOR +
						SEPARATOR_DASHES + LINE_SEPARATOR).toString().getBytes("UTF-8"));
					//Get the provider names detected during installation
					providerName = certStore.getProviderNames();
					//Process for each of the provider
					for(i = 0;i < providerName.length;i++)
					{
						//Get the keystore names from the provider (store type)
						String[] certStoreType;
						certStoreType = certStore.getKeyStoreTypes(providerName[i]);
						keystoreList = new CredentialInfo[certStoreType.length];
						if (providerName[i].compareTo(NETSCAPE_PROVIDER_NAME) == 0)
						{
								// Prompt for the Netscape password.
							PasswordDialog passwordPrompt = new PasswordDialog();
							keystorePassword =
							passwordPrompt.showPasswordDialog(PASSWORD_PROMPT + "Netscape");
						}
						if (providerName[i].compareTo(KEYSTORE_TYPE) == 0)
						{
									// Prompt for the JKS password.
									PasswordDialog passwordPrompt = new PasswordDialog();
									keystorePassword =
									passwordPrompt.showPasswordDialog(PASSWORD_PROMPT + "JKS");
						}
						for (int j = 0;j < certStoreType.length;j++)
						{
							//Replacing underscore (_) by space in displayname.
							String keystoreDisplayName = certStoreType[j].replaceAll("_", " ");
							keystoreList[j] = new CredentialInfo
								(certStoreType[j],keystoreDisplayName,keystorePassword) ;
						}
						//Create the CertStoreInfo Object which holds the info
						//relevant to a provider
						certStoreInfo = new WatermarkedBlock(providerName[i],keystoreList);
						//Add the CertStoreInfo Object to the Certstore
						certStore.setKeyStoreConfig(certStoreInfo);
						//Get the Input stream of certificate for processing.
						certificate = new FileInputStream(certFile);
						try
						{
							//Create an instance by factory method
							certificateFactory	= CertificateFactory.getInstance("X.509");
							//Get the certificate object from the input stream
							x509Certificate =
							(X509Certificate)certificateFactory.generateCertificate(certificate);
						}
						finally
						{
							certificate.close();
						}
						//Get the alias name from the certstore
						alias = certStore.getAliasFromCertificate(x509Certificate);
						//If alias is not null goto next step
						if (alias != null)
						{
							String displayName = certStore.getCommonName(alias);
							if ( displayName != null )
							{
								outputStream.write((
								LINE_SEPARATOR +
								PROVIDER_FOUND_LABEL + LINE_SEPARATOR +
								providerName[i] + LINE_SEPARATOR).toString().getBytes("UTF-8"));						
								outputStream.write((
								LINE_SEPARATOR +
								SUBJECT_DN_LABEL + LINE_SEPARATOR +
								x509Certificate.getSubjectDN() + LINE_SEPARATOR).toString().getBytes("UTF-8"));
								outputStream.write((
								LINE_SEPARATOR +
								ISSUER_DN_LABEL + LINE_SEPARATOR +
  								x509Certificate.getIssuerDN() + LINE_SEPARATOR).toString().getBytes("UTF-8"));
								outputStream.write((
								LINE_SEPARATOR +
								ALIAS_LABEL + LINE_SEPARATOR +
  								alias + LINE_SEPARATOR +
								LINE_SEPARATOR +
								DISPLAY_NAME_LABEL + LINE_SEPARATOR +
								displayName + LINE_SEPARATOR).toString().getBytes("UTF-8"));
								outputStream.write((
								SEPARATOR_DASHES).toString().getBytes("UTF-8"));

								System.out.println(
								LINE_SEPARATOR +
								PROVIDER_FOUND_LABEL + LINE_SEPARATOR +
								providerName[i]);						
								System.out.println(
								LINE_SEPARATOR +
								SUBJECT_DN_LABEL + LINE_SEPARATOR +
								x509Certificate.getSubjectDN());
								System.out.println(
								LINE_SEPARATOR +
								ISSUER_DN_LABEL + LINE_SEPARATOR +
								x509Certificate.getIssuerDN());
								System.out.println(
								LINE_SEPARATOR +
								ALIAS_LABEL + LINE_SEPARATOR +
								alias + LINE_SEPARATOR+
								LINE_SEPARATOR +
								DISPLAY_NAME_LABEL + LINE_SEPARATOR +
								displayName );
								System.out.println(SEPARATOR_DASHES);
								// Ends the provider loop, so at most one result block is written.
								break;
							}
						}
					}
					// If no provider matched, the file holds only the header and this closing
					// line.
					if (outputStream != null)
						outputStream.write((LINE_SEPARATOR + SEPARATOR_EQUALS).toString().getBytes("UTF-8"));
					System.out.println(LINE_SEPARATOR + SEPARATOR_EQUALS);
				}
				catch ( Exception e )
				{
					System.out.println(LINE_SEPARATOR + 
					ERROR_PREFIX + e.toString() );
				}
				break;
			default :
				System.out.println(ERROR_PARAM_COUNT);
				printUsage();
				break;
		}
		try
		{
			if (outputStream != null)
				outputStream.close();
		}
		catch(IOException ioException)
		{
			System.out.println(LINE_SEPARATOR + ERROR_PREFIX + ioException.getMessage());
		}
		// Exit status is 0 whatever the outcome, including usage and lookup errors.
		System.exit(0);

	}

	private static void printUsage()
	{
		System.out.println
		(LINE_SEPARATOR +
			USAGE_LINE	+ LINE_SEPARATOR +
			LINE_SEPARATOR + OPTIONS_HEADER + LINE_SEPARATOR +
			CERT_FILE_HELP + LINE_SEPARATOR +
			LINE_SEPARATOR + OUTPUT_FILE_HELP);
	}

	// helper methods
	private static int countArguments	(String[] args)
	{
		// Returns 0 for null args, so a null array is reported as missing parameters.
		int result = 0;
		if (args != null)
		{
			result		= args.length;
		}

		return  result;
	}

	private static String getArgument	(String[] args, int index)
	{
		// Returns null for null args; an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		String result = null;
		if (args != null)
		{
			result = args[index];
		}
		return result;
	}
	static class ClassNameProbe{}	// used to look up the enclosing class name
}
