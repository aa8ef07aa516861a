package lannenor.application.desksealonweb.installer.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

import lannenor.licensing.LicenseInstaller;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

/**
 * Installation helpers for the server and client keys, the policy file
 * and the install script.
 * Failures are reported by returning false.
 */
public class Installer
{
    private String placeholder = null;
    private String lineSeparator = null;
    public static final String JAVAPOLICY = ".java.policy";
    public static final String INSTALL_SH ="install.sh";
    public static final String UNIX_FTP = "template.sh";
    public static final String TEMP_JAVAPOLICY = "temp.policy";
    public static final int TYPE_SERVER = 0;
    public static final int TYPE_CLIENT = 1;
    public static final String SERVER_CFG="tellus.servercfg";
    private static final String CLIENT_CFG="tellus.clientcfg";
    private static final String SERVER_AUTH_KEY_PREFIX="tellus.server.authentication.Key.";
    private static final String CLIENT_AUTH_KEY_PREFIX="tellus.client.authentication.Key.";
    private static final String CLIENT_SUPPLIED_KEY_PREFIX="tellus.client.supplied.Key.";
    private static final String SERVER_KEY_PREFIX="8a-";
    private static final String CLIENT_KEY_MARKER="8d";
    private static String serverCfgPath=null;
    private static String clientCfgPath=null;
    public static final int MAX_KEYS=10;

    private String policyFilePath = null;

/*
* public constructor which will set the policyFilePath and the config file paths
*/
public Installer()
{
    // fill in fields according to platform
    placeholder = new String();

	// All paths hang off java.home: the policy file is <java.home>/.java.policy and the cfg files
	// are in <java.home>/lannenor/properties.
	String java_Home =  System.getProperty("java.home");
	String file_separator = System.getProperty("file.separator");
	policyFilePath = java_Home + file_separator + JAVAPOLICY;

	lineSeparator = new String( System.getProperty("line.separator"));

    String propertiesDir=java_Home + file_separator +"lannenor"+file_separator+"properties";
	// These paths are static but only set here. updateServerCFGFile and getSerialKeys see null
	// paths until an Installer has been constructed.
	serverCfgPath=propertiesDir + file_separator +SERVER_CFG;
	clientCfgPath=propertiesDir + file_separator +CLIENT_CFG;
}

    /**
     * Encrypts the server key and stores it in tellus.servercfg.
     * @param  String server key
     * @return boolean Configuartion success code.
     */
    public static boolean updateServerCFGFile(String serverKey)
    {
        // tkey and mkey below are built from the full 20 characters of these arrays.
        char[] encryptedKey = new char[20];
        char[] extraAuth = new char[20];

        //create the encrypted key that we will store in tellus.servercfg
        if (false == AuthKey.generateKey(serverKey, encryptedKey, extraAuth ))
        {
            return false;
        }

        //Set it in tellus.servercfg that maps the product name to
        //the encryptedKey "tkey" and the extraAuth "mkey".
        // Construct the productID "key" from the two characters after
        //the first '-' followed by the part before it.
        int pos = serverKey.indexOf ('-');
        String key = serverKey.substring(pos + 1, pos + 3).concat(serverKey.substring(0, pos));

        //now make the key that represents the productName by taking the
        //serial key excluding the product id.
        String pname = serverKey.substring(pos + 1);

        String mkey = new String(extraAuth);
        String tkey = new String(encryptedKey);

        if (false==AuthKey.updateInstallFile(serverCfgPath,pname, tkey,mkey,key))
        {
            return false;
        }
        return true;
    }

    /**
     * Installs the client key through the licence installer.
     * @param  String client Key
     * @return boolean Configruation success code.
     */
    public static boolean setClientSerial(String clientKey) throws IOException, FileNotFoundException
    {
        try
        {
            LicenseInstaller licenseInstaller=new LicenseInstaller();
            boolean status=licenseInstaller.installProduct(clientKey,1);
            return status;
        }
		catch(Exception e)
		{
				return false;
		}

    }


    /**
     * Installs the server key given in args[0] through the licence installer.
     * The key must start with "8a".
     * @param  String args[] containing the server key
     * @return boolean Configuartion success code.
     */
    public static boolean installDeskSealWeb(String args[])
    {
        String serverKey;
		// With several arguments only args[0] is used. An empty args[0] in that case fails the
		// "8a" check below.
		if (args.length==0 || (args.length==1 && args[0].compareTo("")==0))
		{
			return false;
		}
        serverKey=args[0];
	    if(serverKey.startsWith("8a")==false)
	    {
            return false;
		}
		try
		{
            LicenseInstaller licenseInstaller=new LicenseInstaller();
            boolean status=licenseInstaller.installProduct(serverKey,0);
            return status;
        }
		catch(Exception e)
		{
            return false;
        }

    }

    /**
     * Main function
     */
    public static void main(String args[])
    {
        // Constructed first so serverCfgPath is set before updateServerCFGFile uses it.
        Installer ins=new Installer();

        String serverKey;

        if((args.length==0) || (args.length == 1 && args[0].compareTo("")==0))
        {
            serverKey = "XX-XXX-XXX-XX,XXX-XXX-XX";
        }
        else
        {
            serverKey=args[0];
        }

        updateServerCFGFile(serverKey);
     }


    public boolean updatePolicyFile(String codeBaseTobeInstalled)
    {
	    File oldFile = null;
		File newFile = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
        BufferedReader byinp;

		try
		{
		    // Reads .java.policy from the working directory and writes it line by line to the
		    // policy file under java.home. Any line containing "grant" is replaced whole, so the
		    // rest of that line is dropped.
		    oldFile = new File(JAVAPOLICY);

			newFile = new File(policyFilePath);
			fis = new FileInputStream(oldFile);
			fos = new FileOutputStream(policyFilePath);

			byinp=new BufferedReader (new InputStreamReader(fis));

			String str=null;
			int index=0;
			String newstr=new String();
			while((str=byinp.readLine())!=null)
			{
				newstr = str + lineSeparator;

				index=newstr.indexOf("grant");
				if(index!=-1)
				{
					newstr = "grant codeBase " + codeBaseTobeInstalled + " {";
					newstr= newstr + lineSeparator;
				    fos.write(newstr.getBytes());
				}
				else
					fos.write(newstr.getBytes());
			}
			// delete the old file and rename the new file
			byinp.close();
			fos.close();
			oldFile.delete();
			newFile.renameTo(oldFile);

		}
		catch(Exception e)
			{
				return false;
			}
		return true;
    }

    /**
     * Writes install.sh from template.sh, preceded by a HOST line for the given host.
     * @param hostname host written into the HOST line
     * @return false if hostname is null or writing fails
     */
	public boolean updateShell( String hostname )
    {
		if (hostname==null)return false;

		try
		{
			File newFile = new File(INSTALL_SH);
			FileOutputStream fos = new FileOutputStream(newFile);

			FileInputStream fis = new FileInputStream( UNIX_FTP );
			BufferedReader byinp = new BufferedReader (new InputStreamReader(fis));

			String str=null;
			String newstr=new String();
			// The hostname goes between single quotes unchanged, e.g. "srv1" gives HOST='srv1'.
			// Template lines follow, each ended with the platform line separator.
			newstr="HOST='" + hostname + "'";
			fos.write(newstr.getBytes());
			fos.write(lineSeparator.getBytes());
			while((str=byinp.readLine())!=null)
			{
				newstr = str + lineSeparator;
			    fos.write(newstr.getBytes());
			}
			byinp.close();
			fos.close();
		}
		catch(Exception e )
		{
			return false;
		}
		return true;
	}

	/**
	 * Any type other than TYPE_CLIENT reads the server file. At most MAX_KEYS (10) matches are
	 * kept, in Properties enumeration order. The result is sized to the match count and is null if
	 * the file cannot be read.
	 */
	public static String[] getSerialKeys(int type)
	{
		String keys[];
		FileInputStream fp=null;
		Properties p;
		int count=0;
		keys=new String[MAX_KEYS];
		String[] returnKeys=null;
		try
		{
			if(type==TYPE_CLIENT)
			{
					fp=new FileInputStream(clientCfgPath);
			}
			else
			{
					fp=new FileInputStream(serverCfgPath);
			}

			p = new Properties();
			p.load(fp);

			Enumeration propNames = p.propertyNames();
			if(type==TYPE_CLIENT)
			{
				while(propNames.hasMoreElements()&&(count<MAX_KEYS))
				{
					String propName = (String) propNames.nextElement();
					if(propName.startsWith(CLIENT_SUPPLIED_KEY_PREFIX))
					{
						if(propName.indexOf(CLIENT_KEY_MARKER)!=-1)
						{
							keys[count]=p.getProperty(propName);
							count++;
						}
					}
				}
			}
			else
			{
				while(propNames.hasMoreElements() && (count<MAX_KEYS))
				{
					String propName = (String) propNames.nextElement();
					if(propName.startsWith(SERVER_AUTH_KEY_PREFIX))
					{
						// The name must start with the prefix and also contain "8a". The stored
						// value is returned with "8a-" put in front.
						if(propName.indexOf("8a")!=-1)
						{
							keys[count]=SERVER_KEY_PREFIX+p.getProperty(propName);
							count++;
						}
					}
				}
			}
			fp.close();
			returnKeys=new String[count];
			System.arraycopy(keys,0,returnKeys,0,count);
		}
		catch(Exception e)
		{
			returnKeys=null;
		}
		return returnKeys;
	}


}	//end class
