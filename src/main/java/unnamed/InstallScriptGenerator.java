package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class InstallScriptGenerator  {

    private String host = null;
    private String lineSeparator = null;



    public static final String POLICY_SUFFIX = ".java.policy";
    public static final String INSTALL_SCRIPT = "install.sh";
    public static final String TEMPLATE_SCRIPT = "template.sh";
    public static final String TEMP_POLICY = "temp.policy";
    public static final String SERVER_CONFIG = "tellus.servercfg";

    private static String cachedInstance = null;

    public static final int BUFFER_SIZE = 1024;
    public static final int NO_VALUE = -1;

    private String pendingHost = null;
  
    public InstallScriptGenerator() {
	lineSeparator="\n";
    }


    /**
     * Writes the install script: a HOST line for the given host followed
     * by the contents of the template script.
     *
     * @param hostUrl Host written into the script.
     * @return true if the script was written.
     */
    public boolean writeInstallScript(String hostUrl){
	try{
	    // A null host returns false before any file is opened.
	    if(hostUrl == null) return false;
	    // Relative names resolve against the working directory, and an existing install.sh is
	    // overwritten.
	    File parseFile = new File (INSTALL_SCRIPT);
	    // get an input stream from the template file
	    try (FileInputStream fileIn = new FileInputStream(TEMPLATE_SCRIPT);
		 BufferedReader reader = new BufferedReader(new InputStreamReader(fileIn));
		 FileOutputStream fileOut = new FileOutputStream(parseFile)) {


	    String line=null;

	    // single quotes are escaped so the value stays one shell word
	    fileOut.write(("HOST='" + hostUrl.replace("'", "'\\''") + "'").getBytes());
	    // For example, host a'b is written as HOST='a'\''b'.
	    fileOut.write(lineSeparator.getBytes());
	    
	    while ((line = reader.readLine()) != null) {
		// readLine strips any line ending, so every output line ends in "\n" whatever the template
		// used.
		fileOut.write((line + this.lineSeparator).getBytes());
	    }
	    return true;
	    }
		
	} catch (Exception e){
	    // Every failure, including a missing template, ends up here.
	    System.out.println("Error in updating the install file " + e.toString());
	    return false;
	}
    }


    /**
     * Writes the install script for the host given on the command line.
     * @param args Command-line arguments.
     */
    public static void main(String[] args) {
	InstallScriptGenerator wizard = new InstallScriptGenerator();
	if (args.length < 1) {
	    System.out.println("Usage: java SetFtpUrl INSTALLFTPSITE");
	    System.out.println("INSTALLFTPSITE -- The ftp site where the FormSeal Unix client installables are kept");
	    return;
	}
	// Only the first argument is used.
	wizard.writeInstallScript(args[0]);
    }

}
