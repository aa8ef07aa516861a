/*
 * Command-line uninstaller that removes files left by a server installation, reading the install
 * locations from svrinstl.cfg in the working directory. cleanInstall deletes a fixed list of jar
 * files from the install directory. On Windows it also deletes a native library from the system
 * folder found in java.library.path. It then removes a fixed folder tree under the JDK's jre
 * directory. Each deletion is tried on its own and a failure is only printed, so later steps still
 * run; a failure reading the configuration ends the run, and main prints it.
 */
package unnamed;

public class Uninstaller{
	private FileOps  fileOps;
	private String strFileSeparator = System.getProperty("file.separator");
	/**
	 * The OS name is lowercased so that startsWith("windows") matches however the name is
	 * capitalised.
	 */
	private String strOSName = System.getProperty("os.name").toLowerCase();

	
	public Uninstaller(){
		fileOps = new FileOps();
	}
	public void cleanInstall() throws Exception {
	
		TellusConfigEditor configEditor = new TellusConfigEditor();
		Object props = configEditor.openConfig(".","svrinstl.cfg");
		configEditor.setVariant(props,1);

		// The install directory comes from the config editor. The JDK directory below is read from
		// the same file with FileOps.getProperty, which throws on a missing key and so stops the
		// run before the Windows and jre steps.
		String strInstlDirName = configEditor.getRequiredProperty(props,"tellus.webserver.instldir");
		
		System.out.println("the getnetry returned -" +strInstlDirName);
		String strSystemFolder = null;
		
		try{
			// Each jar has its own try block, so a missing or locked file does not stop the
			// remaining deletions.
			fileOps.deleteFile(strInstlDirName,"cos.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		
		try{
			fileOps.deleteFile(strInstlDirName,"ttswfs.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		
		try{
			fileOps.deleteFile(strInstlDirName,"bcprov-jdk13-124.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		try{
			fileOps.deleteFile(strInstlDirName,"commons-httpclient-2.0.1.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		try{
			fileOps.deleteFile(strInstlDirName,"commons-logging-api.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		try{
			fileOps.deleteFile(strInstlDirName,"sax2.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		try{
			fileOps.deleteFile(strInstlDirName,"xml-writer.jar");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
		
		String strJDKInstlDirName = fileOps.getProperty(".", "svrinstl.cfg",
				"tellus.webserver.jdkinstldir");

					
		if(strOSName.startsWith("windows")){
			System.out.println("strJDKInstlDirName - " +strJDKInstlDirName);
				
			// derive the Windows system folder from the JVM library path, as the installer does:
			// the library path entry ending in "system32", else in "system"
			String strJVMLibPath = System.getProperty("java.library.path").toLowerCase();
			String strSysFolderName = "system32";
			// Example: for "c:\jdk\bin;c:\windows\system32;c:\windows", the match lies in the
			// second entry. The cut starts after the ';' before it and ends at the end of
			// "system32", giving "c:\windows\system32".
			int nIndex = strJVMLibPath.indexOf(strSysFolderName);
			if(nIndex == -1){
				strSysFolderName = "system";
				nIndex = strJVMLibPath.indexOf(strSysFolderName);
			}
			// If neither name occurs, strSystemFolder stays null, and deleteFile rejects it with
			// an exception that the catch below prints.
			if(nIndex != -1)
				strSystemFolder = strJVMLibPath.substring(strJVMLibPath.lastIndexOf(java.io.File.pathSeparatorChar, nIndex) + 1,(nIndex + strSysFolderName.length()));
			try{
				System.out.println("delete telluscsp.dll from " +strSystemFolder);
				fileOps.deleteFile(strSystemFolder,"telluscsp.dll");
			}catch(Exception e){
				System.out.println("Unable to delete file " +e.getMessage());
			}
		}
		
		String strCheckDir;
		strCheckDir = strJDKInstlDirName + strFileSeparator + "jre";
		try{
			System.out.println("the destination dir is " +strCheckDir);
			// This removes the named folder and its whole tree under <jdk>/jre. It stops at the
			// first entry that cannot be deleted and reports that as an exception.
			fileOps.deleteFolder(strCheckDir,"lannenor");
		}catch(Exception e){
			System.out.println("Unable to delete file " +e.getMessage());
		}
				
	System.out.println("returning");	
	}

	public static void main(String []args){
		Uninstaller uninstl = new Uninstaller();
		try{
			// Every exception from cleanInstall is printed here, and main returns normally.
			uninstl.cleanInstall();
		}catch(Exception e){
			System.out.println("the exception is " +e.getMessage());
		}
		
	}
}
