/*
 * Installs a signing package into a Java runtime: jars go to java.home/lib/ext, the native wrapper
 * library to java.home/lib/i386, configuration files to a lannenor/properties folder, policy lines
 * are appended to a .java.policy file, and a provider property file receives a certificate
 * database path. The constructor chosen fixes the mode and the value of m_strJavaHome, which every
 * later step reads. In command-line mode sources are bare names resolved against the working
 * directory and jars are moved by rename, while the user may be prompted on standard input. In
 * runtime mode sources come from user.home or a given folder and are copied. Failures are mostly
 * printed and skipped, and setFirefoxProfilePath must be called before installPropertyFile for its
 * path to take effect.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

/**
 * Installs jars into java.home/lib/ext, the native wrapper into lib/i386, and config files into a
 * lannenor/properties folder. In command-line mode sources are relative to the working directory
 * and are moved. In runtime mode they are read from user.home and copied.
 */
public class UnixInstaller
{
	/**
	 * Path segments joined under java.home: lib/ext receives the jars and lib/i386 the native
	 * library.
	 */
	private final static String LIB = "lib";
	private final static String EXT = "ext";
	private final static String I386 = "i386";
        /**
         * Used both as the source file name and as the destination file name of the provider file.
         */
        private final static String TELLUS_PROVIDER = "tellus.provider";
	
	/**
	 * Set by both constructors and set again by most methods before they build paths.
	 */
	private String strFileSeparator = null;
	/**
	 * Holds args[0] in command-line mode and user.home in runtime mode; it receives .java.policy
	 * and, through installPropertyFile(), lannenor/properties/tellus.provider, and it is the root
	 * searched for .netscape and .mozilla folders.
	 */
	private String m_strJavaHome = null;
	/**
	 * False means sources are named relative to the working directory and jars are moved; true
	 * means sources are read under user.home (or a given folder) and copied.
	 */
	private boolean m_bRunTimeInstall = false;

        /**
         * When non-null, addNetscapeDBPath writes this path into the provider file and skips its
         * own search.
         */
        private String firefoxProfilePath = null;
	
	/**
	 * Command-line mode: strJavaHome becomes the destination for the policy and provider files.
	 */
	public UnixInstaller(String strJavaHome)
	{
		strFileSeparator = System.getProperty("file.separator");
		m_strJavaHome = strJavaHome;
	}
	
	/**
	 * Runtime mode: user.home serves as both the source folder and the m_strJavaHome destination.
	 */
	public UnixInstaller()
	{
		m_strJavaHome = System.getProperty("user.home");
		strFileSeparator = System.getProperty("file.separator");
		m_bRunTimeInstall = true;
	}

    public void setFirefoxProfilePath(String firefoxProfilePath)
     {
        // Null and empty input both leave the field null, so passing "" restores the default
        // search in addNetscapeDBPath.
        if(firefoxProfilePath == null || firefoxProfilePath.length() <= 0)
        {
                this.firefoxProfilePath = null;
        }
        else
        {
                this.firefoxProfilePath = firefoxProfilePath;
        }
     }
	
	/**
	 * Returns false at the first name that already exists in java.home/lib/ext, true otherwise.
	 * The loop begins at index 1, so for {"x", "a.jar"} only a.jar is checked, and an array of
	 * zero or one element returns true.
	 */
	public boolean beforeInstall(String[] files) 
	{
		String home = System.getProperty("java.home");
		System.out.println("java home " + home);
		
		strFileSeparator = System.getProperty("file.separator");
		String extpath = home + strFileSeparator + LIB + strFileSeparator + EXT;
		for(int i = 1; i < files.length; i++){
			String filename =  extpath + strFileSeparator + files[i];
			System.out.println("The file name is "+filename);
			if(new File(filename).exists()){
				System.out.println("this file exists " + extpath + strFileSeparator + files[i]);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs three stages in order: jars into lib/ext, the native library into lib/i386 when its
	 * source exists, then proxy.props and logconfig.properties into java.home/lannenor/properties.
	 * A failed move or copy only prints a message and the next step still runs; the method returns
	 * true once all stages finish.
	 */
	public boolean doInstall(String[] files)
	{
		
		System.out.println("doInstall(String)");
		String home = System.getProperty("java.home");
		strFileSeparator = System.getProperty("file.separator");
		String extpath = home + strFileSeparator + LIB + strFileSeparator + EXT;
		// mkdirs also returns false when the folder already exists, so this message appears on a
		// normal reinstall and does not stop the install.
		if(!(new File(extpath).mkdirs())){
			System.out.println("The directory " + extpath + " could not be created");
		}
		
		for(int i = 0; i < files.length; i++){
		
			String filename =  m_strJavaHome + strFileSeparator;
			System.out.println("The dest file is "+extpath + strFileSeparator + files[i]);
			File fdest = new File(extpath + strFileSeparator +files[i]);
			
			// An existing jar in lib/ext is left in place; in command-line mode the file
			// m_strJavaHome/<name> is deleted instead, e.g. /opt/inst/a.jar for home /opt/inst and
			// name a.jar.
			if(fdest.exists())
			{
				if(!m_bRunTimeInstall)
				{
					if(false == (new File(filename + files[i]).delete()))
					{
						System.out.println("Could not delete " + filename);	
					}
				}
			}
			else
			{
				Object fin= null;
				
				if(!m_bRunTimeInstall)
				{
					// The move source is the bare name resolved against the working directory;
					// renameTo can fail, for example across file systems, and then only a message
					// is printed.
					File fsrc = new File(files[i]);
					if (!fsrc.renameTo(fdest))
					{
						System.out.println("Could not move "+fsrc);
					}
				}
				else
				{
					// Runtime mode copies from user.home and leaves the source in place.
					if(!CopyFile(new String(System.getProperty("user.home")+strFileSeparator+ files[i]), fdest.getAbsolutePath()))
					{
						System.out.println("Could not move "+fin);				
					}
				}
			}
		}

        System.out.println("Jars copied");
	
		String fname = "";	
		
                String user_path = System.getProperty("user.home") + strFileSeparator;

		// Command-line mode looks up the library by bare name in the working directory, runtime
		// mode under user.home; proxy.props and logconfig.properties below follow the same rule.
		if(m_bRunTimeInstall)
			fname = fname+user_path;
		fname += "libpkcs11wrapper.so";

		// A missing library is skipped without a message; lib/i386 is not created here, so if it
		// is absent CopyFile fails and the user is asked to copy the file by hand.
		if(new File(fname).exists())
		{
			home = System.getProperty("java.home");
			String toname =  home+strFileSeparator + LIB + strFileSeparator + I386 + strFileSeparator + "libpkcs11wrapper.so";
			File file = new File(toname);

			if(!CopyFile(fname, file.getAbsolutePath()))
			{
				System.out.println("Could not move "+toname+". Please copy the file before using smart card.");				
			}
		}
		
                        System.out.println("so file copied");
                        String javaHome = System.getProperty("java.home") + strFileSeparator;
		
		// The configuration folder is built from java.home, not from m_strJavaHome.
		String tellusPath = javaHome + "lannenor" + strFileSeparator + "properties";
		// Result of mkdirs is ignored because an existing folder is acceptable.
		new File(tellusPath).mkdirs();
		System.out.println("tellus dir created.. successfully.............");
                        String toProxy = tellusPath+strFileSeparator+"proxy.props";
		String fromProxy = "";
		if(m_bRunTimeInstall)
			fromProxy = fromProxy+user_path;
		fromProxy = fromProxy + "proxy.props" ;
                        // CopyFile truncates an existing destination, so the copied file replaces
                        // any earlier proxy.props.
                        if(!CopyFile(fromProxy, toProxy))
                        {
                            System.out.println("The proxy.props file could not be copied"); 
                        }
                
		String toLog = tellusPath+strFileSeparator+"logconfig.properties";
		String fromLog = "";
		if(m_bRunTimeInstall)
			fromLog = fromLog+user_path;
		fromLog = fromLog + "logconfig.properties" ;
                        if(!CopyFile(fromLog, toLog))
                        {
                           System.out.println("The logconfig.props file could not be copied"); 
                        }

                System.out.println("Install complete....");

        return true;
}

/**
 * Same stages as doInstall(String[]), but in runtime mode sources come from inUserPath, or
 * user.home when it is null, and a fourth stage copies tellus.provider into
 * user.home/lannenor/properties. Example: inUserPath "/tmp/pkg" gives upath "/tmp/pkg/", so jar
 * a.jar is copied from /tmp/pkg/a.jar. In command-line mode sources stay bare names in the working
 * directory.
 */
public boolean doInstall(String[] files, final String inUserPath)
{
	String home = System.getProperty("java.home");
        System.out.println("JAVA_HOME : " + home);

	strFileSeparator = System.getProperty("file.separator");
	String extpath = home + strFileSeparator + LIB + strFileSeparator + EXT;
	File efile = new File(extpath);
	Object fin = null;
	String upath = null;

	// upath always ends with the separator, so file names are appended to it directly.
	if(inUserPath == null) {
		upath = new String(System.getProperty("user.home")+strFileSeparator);
    	} else {
		upath = new String(inUserPath + strFileSeparator);
	}
	
	if(!(efile.mkdirs())){ 
		System.out.println("The directory " + extpath + " could not be created");	
	}
	
	for(int i = 0; i < files.length; i++){
		
		String filename =  m_strJavaHome + strFileSeparator;
		System.out.println("The dest file is "+extpath + strFileSeparator + files[i]);
		File fdest = new File(extpath + strFileSeparator +files[i]);
		
		if(fdest.exists())
		{
			if(!m_bRunTimeInstall)
			{
				if(false == (new File(filename + files[i]).delete()))
				{
					System.out.println("Could not delete " + filename);	
				}
			}
		}
		else
		{
			Object fDestination = null;
			
			if(!m_bRunTimeInstall)
			{
				File fsrc = new File(files[i]);
				if (!fsrc.renameTo(fdest))
				{
					System.out.println("Could not move "+fsrc);
				}
			}
			else
			{
                                if(!CopyFile(new String(upath + files[i]), fdest.getAbsolutePath()))
				{
					System.out.println("Could not move: "+fDestination);				
				}
			}
		}
	}
	
	//Copy the native library and the configuration files into the java home.
	
	String fname = "";	
        home = System.getProperty("java.home");
        if(m_bRunTimeInstall)
                fname = fname+upath;
	fname += "libpkcs11wrapper.so";
        
	// Only an existing library source is copied; lib/i386 must already exist for the copy to
	// succeed.
	if(new File(fname).exists())
	{
		String toname =  home+strFileSeparator + LIB + strFileSeparator + I386 + strFileSeparator + "libpkcs11wrapper.so";
		File file = new File(toname);
 
		if(!CopyFile(fname, file.getAbsolutePath()))
		{
			System.out.println("Could not move "+toname+". Please copy the file before using smart card.");				
		}
	}
	
	// Configuration files go under java.home/lannenor/properties, created if absent.
	String tellusPath = home + strFileSeparator + "lannenor" + strFileSeparator + "properties";
        new File(tellusPath).mkdirs();
	String toProxy = tellusPath+strFileSeparator+"proxy.props";
	String fromProxy = "";
	if(m_bRunTimeInstall)
		fromProxy = fromProxy+upath;
	fromProxy = fromProxy + "proxy.props" ;
	if(!CopyFile(fromProxy, toProxy))
	{
		System.out.println("The proxy.props file could not be copied"); 
	}
		
	String toLog = tellusPath+strFileSeparator+"logconfig.properties";
	String fromLog = "";
	if(m_bRunTimeInstall)
		fromLog = fromLog+upath;
	fromLog = fromLog + "logconfig.properties" ;
	if(!CopyFile(fromLog, toLog))
	{
		System.out.println("The logconfig.props file could not be copied"); 
	}

	// Copy the "tellus.provider" file into the user's lannenor/properties folder.
	
	String userHome = System.getProperty("user.home") + strFileSeparator;
	// The destination is under user.home in both modes, while toTellusProvider holds the source:
	// the bare name in command-line mode or upath plus the name in runtime mode.
	String userTellusPath = userHome + "lannenor" + strFileSeparator + "properties";
	String userTellusProvider = userTellusPath + strFileSeparator + "tellus.provider";
	String toTellusProvider =  "";
	if(m_bRunTimeInstall)
			toTellusProvider = toTellusProvider + upath;
	toTellusProvider = toTellusProvider + "tellus.provider" ;
	
	// The user's lannenor/properties folder is not created here; if it is absent, the copy fails
	// and only a message is printed.
	if(!CopyFile(toTellusProvider, userTellusProvider))
	{
		System.out.println("The tellus.provider file could not be copied"); 
	}
	
	System.out.println("All Copying Done from UnixInstaller");
	return true;	
}
	
	/**
	 * Appends every line of a source .java.policy to m_strJavaHome/.java.policy, creating it if
	 * absent. The source is the working directory's .java.policy in command-line mode and
	 * user.home/.java.policy in runtime mode. With the no-argument constructor m_strJavaHome is
	 * user.home, so source and destination are the same file and the method returns true without
	 * reading it.
	 */
	public boolean updatePolicyFile()
	{
		try
		{	
			
			String strLineSep = System.getProperty("line.separator");
			strFileSeparator = System.getProperty("file.separator");
			
			String tmpPolicyFile = System.getProperty("user.home") + strFileSeparator + ".java.policy";
			Object fin = null;
			
			File fPolicy = null;
			if(!m_bRunTimeInstall)
			{
				fPolicy = new File(".java.policy");
			}
			else
			{
				fPolicy = new File(tmpPolicyFile);	
			}

			String policyFName = m_strJavaHome + strFileSeparator + ".java.policy";
			File fDest = new File(policyFName);
		
			//Nothing to append when source and destination are the same file
			if (fDest.getCanonicalFile().equals(fPolicy.getCanonicalFile()))
			{
				System.out.println("Returning true with policy file path as " + fPolicy.getAbsolutePath());
				return true;	

			}

			FileInputStream fin1 = new FileInputStream(fPolicy);
			// Opened in append mode, so existing policy entries are kept ahead of the new lines.
			FileOutputStream fos = new FileOutputStream(policyFName, true);
				
			BufferedReader br = new BufferedReader
				(new InputStreamReader(fin1));
			Object i = null;
			String strLine=new String();
			
			// readLine strips line terminators, so the platform separator is added back; bytes use
			// the platform default charset.
			while ((strLine =br.readLine()) != null)
			{
				strLine += strLineSep;
				fos.write(strLine.getBytes());
			}
			
			br.close();
			fos.close();
			System.out.println("Made changes in policy file with path as " + fPolicy.getAbsolutePath());
		}
		catch(Exception e)
		{
			// Any exception, such as a missing source, falls back to renaming the working
			// directory's .java.policy onto the destination in either mode; the rename result is
			// ignored and the method still returns true.
			System.out.println("Exception in updating the policy file, copying whole file instead "+e.toString());
			strFileSeparator = System.getProperty("file.separator");
			File fPolicy = new File(".java.policy");
			String policyFName = m_strJavaHome + strFileSeparator + ".java.policy";
			fPolicy.renameTo(new File (policyFName));
		}
		
		System.out.println("returning from UpdatePolicy() ");
		return true;		
	}
	
	/**
	 * Copies tellus.provider from the working directory (or user.home in runtime mode) to
	 * m_strJavaHome/lannenor/properties, then appends a database path through addNetscapeDBPath.
	 * An existing destination returns true untouched, so the path block is written only on first
	 * install; a failed copy returns false.
	 */
	public boolean installPropertyFile()
	{
		System.out.println("Installing property file.......");
                String src = TELLUS_PROVIDER;
		String user_path = "";     
		if(m_bRunTimeInstall)
		{
			// user_path is empty here, so src becomes user.home plus separator plus
			// tellus.provider.
			src = user_path + System.getProperty("user.home")
				+ strFileSeparator + src;
		}
		
		File fsrc = new File(src);
		Object fin = null;
		
		
		String javaHome = m_strJavaHome + strFileSeparator;
		String tellusDir = javaHome + "lannenor" + strFileSeparator + "properties";
		
		// mkdirs also returns false when the folder exists, so this message is not fatal.
		if(!(new File(tellusDir).mkdirs()))
		{
			System.out.println("Error in creating the directory lannenor");
		}
		
		String tellusDest = tellusDir + strFileSeparator + TELLUS_PROVIDER;
		File fdest = new File(tellusDest);
		
		if(fdest.exists())
		{
			return true;
		}
		else
		{	
			System.out.println(TELLUS_PROVIDER + " does not exist... start copying" );		
			if (!CopyFile(src, tellusDest))
			{	System.out.println("The tellus.provider file could not be renamed");
				return false;
			}
			
			System.out.println("Add NDB path......");	
			return addNetscapeDBPath(tellusDest);
		}

	}
	
	/**
	 * Destination is always user.home/lannenor/properties, not m_strJavaHome; the runtime source
	 * is inUserPath, or user.home when null. Unlike installPropertyFile(), an existing destination
	 * does not end the method: addNetscapeDBPath runs again and appends another block on every
	 * call.
	 */
	public boolean installPropertyFile(final String inUserPath) 
    	{
		String src = TELLUS_PROVIDER;
		String user_path = System.getProperty("user.home");
		File fsrc = null;
		Object fin = null;

		if(m_bRunTimeInstall)
	    	{
			if(inUserPath == null) {
				src = user_path + strFileSeparator + src;
			} else {
				src = inUserPath + strFileSeparator + src;
			}
		}
	
		fsrc = new File(src);
	
		String home =  user_path + strFileSeparator;
	
		String tellusDir = home + "lannenor" + strFileSeparator + "properties";
	
		if(!(new File(tellusDir).mkdirs())){
			System.out.println("Error in creating the directory lannenor");
		}
		
		String tellusDest = tellusDir + strFileSeparator + TELLUS_PROVIDER;
		File fdest = new File(tellusDest);
		
		// Short-circuit: the copy is tried only when the destination is missing.
		if (fdest.exists() || CopyFile(src, tellusDest)){	
			return addNetscapeDBPath(tellusDest);
	 	}else {
			System.out.println("The tellus.provider file could not be renamed");		
			return false;
		}
	}


	/**
	 * Copies userHome/propertyFile into folder userHome_sub1 unless already present, returning
	 * false without action when any argument is null. Example: ("/home/u",
	 * "/home/u/lannenor/properties", "tellus.servercfg") copies /home/u/tellus.servercfg, then
	 * merges /home/u/KEYS.TXT into it if that file exists.
	 */
	public boolean installPropertyFile(String userHome, String userHome_sub1, String propertyFile ) 
	{
		boolean result = false;
        
		if( userHome == null || userHome_sub1 == null || propertyFile == null) {
	            return result;
		}

		if(!(new File(userHome_sub1).mkdirs())){
		   System.out.println("Error in creating the directory: " + userHome_sub1);
		}

		String src = userHome + strFileSeparator + propertyFile;
		String tellusDest = userHome_sub1 + strFileSeparator + propertyFile;
	
		if (new File(tellusDest).exists() || CopyFile(src, tellusDest)){	

			if (propertyFile.equalsIgnoreCase("tellus.servercfg")) {

			    String keys = userHome + strFileSeparator + "KEYS.TXT";
	
			    File f_keys = new File(keys);
			    File f_dest = new File(tellusDest);

			    if ( f_keys.exists() && f_dest.exists() ) {
				if ( !addClientLicenseKeys(keys, tellusDest) ) {
			        	return false;
			     	}

				// KEYS.TXT is deleted only after a successful merge, so a failed merge returns
				// false and leaves it for a later attempt; the delete result is ignored.
				f_keys.delete();
			    }
		    	}

	     		result = true;
		}else {
			System.out.println("The tellus.provider file could not be renamed");		
			result = false;
		}
		return result;
    	}



	/**
	 * Appends to the provider file, after one blank line, each key of the keys file that the
	 * provider does not already define, as key=value. Example: keys A=1 and B=2 against a provider
	 * holding A=9 appends only B=2, leaving A as 9. Keys come out in Properties hash order, not
	 * file order, and any exception returns false.
	 */
	private  boolean addClientLicenseKeys(String keys, String provider)
	{
		try
		{
			Properties obPropertiesKEYS = new Properties();
			obPropertiesKEYS.load(new FileInputStream(new File(keys)));

			Properties obPropertiesTELLUS = new Properties();
			FileInputStream fin = new FileInputStream(new File(provider)); 
			obPropertiesTELLUS.load(fin);

			// The key set is taken while the provider is loaded and the Properties object is not
			// changed later, so it lists exactly the provider's original keys.
			Set obSetTELLUS_KEYS = obPropertiesTELLUS.keySet();

			// The input stream is closed before the same file is reopened for appending.
			fin.close();

			PrintWriter obPrintWriter = new PrintWriter(new FileOutputStream(new File(provider), true));  // open the provider file in append mode

			Enumeration enuKEYS = obPropertiesKEYS.keys();

			obPrintWriter.println();

			while(enuKEYS.hasMoreElements())
			{
				Object key = enuKEYS.nextElement();

				Object tellusObj = obPropertiesTELLUS.getProperty((String) key, null); 

				if (obSetTELLUS_KEYS.contains(key) == false )
					obPrintWriter.println(key + "=" + obPropertiesKEYS.getProperty((String) key) );
			}

			obPrintWriter.close();
		}
		catch (Exception e) 
		{			
			return false;
		}

		return true;
	}
	
	/**
	 * Chooses a certificate database folder to record in the provider file. Order:
	 * firefoxProfilePath if set; else m_strJavaHome/.netscape when it holds cert7.db or cert8.db;
	 * else the .mozilla folder under m_strJavaHome, where command-line mode prompts on standard
	 * input and runtime mode searches profiles for key3.db. Returns false when no folder is
	 * confirmed.
	 */
	private boolean addNetscapeDBPath(String tellusProviderPath)
	{	

		if( this.firefoxProfilePath != null ) {
		          return updatePropertyFile(this.firefoxProfilePath, tellusProviderPath);
		} 

System.out.println("firefoxProfilePath is NULL");

        	String netscapePath = m_strJavaHome + strFileSeparator + ".netscape";
        	File netscapeDir = new File(netscapePath);

        	boolean gotNDBPath = true;

        	// When cert7.db or cert8.db is present, netscapePath stays as the .netscape folder and
        	// no further search runs.
        	if (netscapeDir.exists()) {
          		File cert7 = new File(netscapePath + strFileSeparator + "cert7.db");

          		File cert8 = new File(netscapePath + strFileSeparator + "cert8.db");

          		if ((cert7.exists()) || (cert8.exists()))
        	   		gotNDBPath = true;
          		else
            			gotNDBPath = false;
        	}
        	else {
          		gotNDBPath = false;
        	}     
        
        	if (!gotNDBPath) {
        
        	   gotNDBPath = true;
        
        	   String mozillaPath = m_strJavaHome + strFileSeparator + ".mozilla";
        
        	   File mozillaDir = new File(mozillaPath);
        
        	   // Without .mozilla, command-line mode uses a typed path as given and keeps
        	   // gotNDBPath true, while runtime mode sets it false and netscapePath stays the
        	   // .netscape path.
        	   if (!mozillaDir.exists()) {
        
        	      if (!m_bRunTimeInstall)
		      {	
        	        System.out.println("Enter the path of the Netscape cache directory");
        
        	        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        	        try {
        	           netscapePath = br.readLine();
        	        }
        	        catch (Exception e)
        	        {
        	           System.out.println("Exception in reading data from the keyboard" + e.toString());
        	           return false;
        	        }
        	     } else {
		     	gotNDBPath = false;
		     }
        	}
        	else if(m_bRunTimeInstall) {

		        boolean foundPath = false;
        		String keyfileName = "key3.db";

			File dir = new File(mozillaPath);
			String files[] = dir.list();
			
			String s = "";

			for (int ii = 0; ii < files.length; ii++)
			{
			   // Only subfolders named "default" or "default user", in any letter case, are
			   // searched.
			   if ( files[ii].compareToIgnoreCase("default") == 0 || 
				files[ii].compareToIgnoreCase("default user") == 0 )
			   {
				String dirname = mozillaPath  + strFileSeparator + files[ii];

			        File f_temp = new File(dirname);

			        if (f_temp.isDirectory())
			        {	
					// netscapePath is set to the matching folder before its children are checked,
					// so it keeps that folder even when no key3.db is found.
					netscapePath = dirname;

					File dir_temp = new File( netscapePath );
					
					String files_temp[] = dir_temp.list();

					// The first child folder holding key3.db wins: .mozilla/default/xyz/key3.db
					// makes netscapePath .mozilla/default/xyz.
					for (int j = 0; j < files_temp.length; j++) {

						dirname = netscapePath + strFileSeparator + files_temp[j];
						File f_temp2 = new File( dirname);			

						if	(f_temp2.isDirectory()) { 
		
					    		System.out.println("Found default folder.............check : " + netscapePath);
							
			            	 		f_temp2 = new File(dirname + strFileSeparator + keyfileName);			
	
                	    	 			if ( f_temp2.exists() ) {
							System.out.println ("Found DB Path: " + netscapePath);
							netscapePath=dirname;
                       					foundPath = true;
                       					break;
                    	     			}
			     		}
                       		} 
                       	}

			// Leaves the outer loop too once a database folder has been found.
			if (foundPath) {
                      		break;
                     	}
			
		   }

			}
			if (!foundPath) {
				gotNDBPath = false;
			}
         }
         else
         {
        
        		        	      		// Command-line mode with .mozilla present lists its
        		        	      		// subfolders, reads a profile name, and takes the first
        		        	      		// entry of that profile's listing. Typing "default" yields
        		        	      		// .mozilla/default/<first entry>; the order of File.list
        		        	      		// is unspecified and that entry need not be a folder.
        		        	      		String s1 = "Select the mozilla profiles from [";
        
        	      		String mozillaPaths[] = mozillaDir.list();
        
        	      		for (int t1 = 0; t1 < mozillaPaths.length; t1++)
        	      		{
        	      		   File f1 = new File(mozillaPath + strFileSeparator + mozillaPaths[t1]);
        	      		   if ( f1.isDirectory())
        	      		      s1 = s1.concat(mozillaPaths[t1] + " ");
        	      		}
        	      		s1 = s1.concat("]");

        	      		mozillaPath = mozillaPath + strFileSeparator;
        	      		System.out.println(s1);

        	      		String profile = "";
        	      		try
        	      		{
        	      		   BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        
        	      		   profile = br.readLine();
        	      		   netscapePath = mozillaPath + profile;
        	      		}
        	      		catch (Exception e) {
        	      		   System.out.println("Exception in reading data from the keyboard " + e.toString());
        	      		   return false;
        	      		}
        	      		
        	      		profile = netscapePath.trim();

        	       		String pathNames[] = new File(profile).list();

        	       		// list returns null when the trimmed path is not a readable folder, and an
        	       		// empty result also marks the profile as wrong.
        	       		if ( pathNames == null || pathNames.length == 0) {
			
					System.out.println("Wrong profile specified. Please update the profile path in tellus.provider file.");
					gotNDBPath = false;
        	      		}
        	       		else
                       			netscapePath = netscapePath + strFileSeparator + pathNames[0];
         }
     }

        // updatePropertyFile runs first, so the provider file gets an entry even when gotNDBPath
        // is false; the method then still returns false.
        if ( !updatePropertyFile( netscapePath, tellusProviderPath) || !gotNDBPath )
	{
        	System.out.println( "Returning False from addNetscapeDBPath()" );
        	return false;
        }

        System.out.println( "Returning True from addNetscapeDBPath()" );
        return true;
    }	
	


	/**
	 * Appends a block to the provider file declaring one provider, NS, with one parameter, ndb;
	 * Properties.store also writes a header comment and a timestamp line. Each call adds the same
	 * keys again, and a later load keeps the last occurrence. A null ndb makes setProperty throw,
	 * which is caught and returns false.
	 */
	private boolean updatePropertyFile( String ndb, String tellusProviderPath ) 
	{	
		try 
		{
			Properties ob = new Properties();

			ob.setProperty("tellus.provider.count","1");

			ob.setProperty("tellus.provider.1","NS");

			ob.setProperty("tellus.provider.1.count","1");

			ob.setProperty("tellus.provider.1.parameter.1",ndb);

			ob.store(new FileOutputStream(tellusProviderPath, true), "Signing provider list");
			
		}
		catch (Exception e)
		{
			System.out.println("Error in updating the " + TELLUS_PROVIDER + " file");
			return false;
		}
		
		
		return true;	
	}
	
	/**
	 * Copies src over dest in chunks of up to 1024 bytes, truncating dest first; a 2500-byte file
	 * is typically read as 1024, 1024 and 452 bytes, then -1. A missing source or destination
	 * folder throws and is reported by returning false.
	 */
	private boolean CopyFile(String src, String dest)
	{	
		try
		{	
			FileInputStream fin = new FileInputStream(src);
			FileOutputStream fos = new FileOutputStream(dest);
			
			byte[] buff = new byte[1024];
			int c = 0;
			while((c = fin.read(buff)) != -1)
			{
				fos.write(buff, 0, c);
			}
			
			fos.close();
			fin.close();
		}

		catch(Exception e)
		{
			System.out.println(e.toString());
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Steps run as policy, then the provider file, then the jars. args[0] becomes m_strJavaHome;
	 * the jars that follow it are the array given to doInstall.
	 */
	public static void main(String args[])
	{
		// At least args[0], the destination home, is required.
		if(args.length <= 0)
		{
			System.out.println("Insufficient arguments provided");
			return ;
		}
		// args[0] selects command-line mode, so sources are taken from the working directory.
		UnixInstaller installer = new UnixInstaller(args[0]); 
		System.out.println("The user home is " + args[0]);
		if(!installer.updatePolicyFile())
		{
			System.out.println("Error in updating the policy file");
			return ;
		}
		
		if(!installer.installPropertyFile())
		{
			System.out.println("Error in updating the " + TELLUS_PROVIDER +" properties file");
			return ;
		}
		// For {"/opt/j", "a.jar", "b.jar"} the jars {"a.jar", "b.jar"} are passed; with only
		// args[0] the array is empty, so no jar is moved but the library and configuration steps
		// still run.
		if(!installer.doInstall(java.util.Arrays.copyOfRange(args, 1, args.length)))
		{
			System.out.println("Error in installing the JCE jar files");
			return ;
		}
		
		System.out.println("Installation succesful");
		return ;
		
	}
}
