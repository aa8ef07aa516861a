/*
 * The applet, once started, reads the browser window's name and checks that the JVM version and
 * DES cipher support are enough. It then checks that a provider properties file under the user's
 * home and the jar named by BC_PROV_JAR in the JRE's lib/ext folder exist. It reports each outcome
 * to the hosting page by opening javascript: URLs that call page functions such as Proceed,
 * showAppletMessage or gWin.InstallProduct. The fields m_str, m_bInstalled and m_ClientInstFailed
 * carry messages and status between the checks and the two InstallProduct overloads.
 * installExtPath is a public entry the page can call to copy components from a folder it names.
 */
import java.applet.Applet;
import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;

import javax.crypto.Cipher;

import netscape.javascript.JSObject;

public class DetectVM extends Applet 
{
	/**
	 * Holds the latest user message or exception text, which is placed between double quotes
	 * inside the javascript: URLs.
	 */
	String m_str = new String("");
	private boolean m_bInstalled = false;
	/**
	 * Set by CheckProductInstallation; start shows showAppletMessage only while this is false.
	 */
	private boolean m_ClientInstFailed = false;
	String m_winName = "";
	String BC_PROV_JAR = "bcprov-jdk14-137.jar";

	public void start() 
	{
		// The name is kept only if it is a plain identifier, because it becomes a prefix of a
		// JavaScript expression, for example "main" gives
		// "JavaScript:main.gWin.InstallProduct(...)"; otherwise gWin is reached from the current
		// window.
		m_winName = (String)JSObject.getWindow(this).eval("name");
		if (m_winName != null && !m_winName.matches("[A-Za-z_$][A-Za-z0-9_$]*"))
			m_winName = "";

		// CheckVM must succeed before the installation check runs; when it fails it has already
		// told the page.
		if (CheckVM() == true)
		{
			System.out.println("VM is present");
			if (m_bInstalled == false)
			{		
				if (CheckProductInstallation() == false)
				{
					try
					{
						if (m_ClientInstFailed == false)
						{
							String url = "javascript:showAppletMessage(\"" + m_str + "\")";
							URL ClientInstNotCompleteURL = new URL(url);
							getAppletContext().showDocument(ClientInstNotCompleteURL);								
						}
						// Returns after an installation failure whether or not the message was
						// shown, so Proceed is never called on that path.
						return;
					} 
					catch (MalformedURLException e) 
					{
						System.out.println("MalformedURLException Occured:" + e.toString());
						return;
					}
				}
				System.out.println("All client components installed successfully....... going ahead");
				try
				{
					try
					{
						URL AppletLoadCompleteURL = new URL("javascript:Proceed(" + ")");
						getAppletContext().showDocument(AppletLoadCompleteURL);
					} catch( MalformedURLException e)
					{
						System.out.println("MalformedURLException Occured:" +
								e.toString());
					}
				} catch( Exception e)
				{
					m_str = e.toString();
					System.out.println(m_str);
				}
			} // m_bInstalled
		}//VM
	}

	private boolean CheckVM()
	{
		try
		{
			// Obtain system property information
			String vmVersion = System.getProperty("java.version");
			String vmMessage = new String("VM Version: " + vmVersion);
			System.out.println(vmMessage);

			// Check VM version: "1.4.2_05", "17.0.15" or "21".
			String[] vmVerParts = (vmVersion + ".0.0").split("\\D+");
			Integer vmVerMajor = new Integer(vmVerParts[0]);
			Integer vmVerSubMajor = new Integer(vmVerParts[1]);
			Integer vmVerMinor = new Integer(vmVerParts[2]);

			boolean bVMFailed = true;
			boolean bUnsupportedAlgorithm = true;

			boolean bMinJredetected = true;

			int nRequiredMinorVersion = 4;
			String strSysOs = getParameter("OS");
			System.out.println("os : " + strSysOs);
			// A missing OS parameter makes this String constructor throw, and the outer catch
			// turns that into a false result.
			String strOs = new String(getParameter("OS"));

			// && binds tighter than ||, so any major above 1 passes. Under major 1 the sub-version
			// must be at least 4, and 1.4 also needs a minor of at least 1 plus an update suffix:
			// "1.4.2_05" passes, "1.4.2" fails, "1.5.0" passes.
			if ( vmVerMajor.intValue() > 1 || vmVerMajor.intValue() >= 1 &&
					vmVerSubMajor.intValue() >= nRequiredMinorVersion &&
					(vmVerMinor.intValue() >= 1 || vmVerSubMajor.intValue() != nRequiredMinorVersion) &&
					(vmVerSubMajor.intValue() != nRequiredMinorVersion || vmVersion.indexOf("_") != -1))

			{
				bVMFailed = false;

				// JVM is present now check whether it supports required algorithm.
				try
				{
					// Create a cipher object
					Cipher cryptCipher = Cipher.getInstance("DES");
					bUnsupportedAlgorithm = false;
				} 
				catch (NoSuchAlgorithmException exc) 
				{
					// a missing algorithm is treated as a failure
					bUnsupportedAlgorithm = true;
					System.out.println("exc thrown: " + exc.toString());
				}
				catch (Throwable e) 
				{
					// any other failure
					bUnsupportedAlgorithm = true;
					System.out.println("exc thrown: " + e.toString());
				}
			}
			else 
			{
				bMinJredetected = false;
			}



			// bVMFailed and bMinJredetected are always set as opposites, so this fails on a
			// rejected version or a missing DES cipher.
			if (bVMFailed == true || bUnsupportedAlgorithm == true || bMinJredetected == false)
			{
				m_str = new String("Necessary JRE components (JRE 1.4.0 and above) are absent. Please install the JRE components before proceeding.");

				try
				{
					// A missing Browser parameter throws here, which skips the page call, but the
					// method still returns false.
					String strBrowser = new String(getParameter("Browser"));
					String url = new String("JavaScript:");
					if (m_winName != null && m_winName.length() > 0)
						url = url.concat(m_winName + ".");
					url = url.concat("gWin.InstallProduct(\"" + m_str + "\", false);");
					URL urlLaunch = new URL(url);

					getAppletContext().showDocument(urlLaunch);
				} catch( Exception e)
				{
					m_str = e.toString();
					System.out.println(m_str);
				} 
				return false;		
			}

			return true;
		} 
		catch (Exception e)
		{
			m_str = e.toString();
			System.out.println(m_str);
		}

		return false;		
	}

	/*
	 * Check whether required components are installed or not,
	 * if not, install them or ask the page to do so.
	 */
	private boolean CheckProductInstallation()
	{
		// Declared outside the try so the catch block can reuse the home directory and provider
		// path.
		String homeDir = null;
		String providerPath = null;
		String strSeparator = null;
		try
		{
			strSeparator = System.getProperty("file.separator");
			homeDir = System.getProperty("user.home");
			providerPath = homeDir;
			if(providerPath == null) 
			{	
				System.out.println("Error-user.home is not present");	
				return false;
			}
			providerPath += strSeparator;
			providerPath += "lannenor";
			providerPath += strSeparator;
			providerPath += "properties";
			providerPath += strSeparator;
			providerPath += "tellus.provider";

			// Opening and closing the file only tests that it exists and is readable; a missing
			// file jumps to the catch block.
			FileInputStream strmExt = new FileInputStream(providerPath);
			strmExt.close();

			//Now search for bouncy castle in lib -> ext path
			String strJavaHome = System.getProperty("java.home");
			String jarPath = strJavaHome;
			jarPath += strSeparator + "lib" + strSeparator +
				"ext" + strSeparator + BC_PROV_JAR;
			
			System.out.println("Seaching " + jarPath);
			strmExt = new FileInputStream(jarPath);
			strmExt.close();

			m_bInstalled = true;
			return true;
		}
		catch( Exception e)
		{
			m_bInstalled = false;
			System.out.println("Before install product: " + e.toString());
			
			try
			{
				// Fallback path: when both the provider file and the jar sit directly in the home
				// directory, installation from there is attempted and its result returned.
				File provider = new File(homeDir + strSeparator + "tellus.provider");
				File f2 = new File(homeDir + strSeparator + BC_PROV_JAR);					
				if (provider.exists() && f2.exists())
				{
					m_ClientInstFailed = InstallProduct(homeDir, providerPath);
					return m_ClientInstFailed;
				}
				else {
					m_ClientInstFailed = true;
				}
				

				String url = new String("JavaScript:");
				if (m_winName != null && m_winName.length() > 0)
					url = url.concat(m_winName + ".");
				// On this path m_bInstalled was cleared at the top of the catch block, so the
				// second argument is false.
				url = url.concat("gWin.InstallProduct(\"" + m_str + "\"," + (m_bInstalled?"true":"false") + ");");
				URL urlLaunch = new URL(url);
				getAppletContext().showDocument(urlLaunch);
			} catch( Exception err)
			{
				System.out.println(err.toString());
				m_str = err.toString();
				System.out.println(m_str);
			} 
		}

		return false;
	}

	/**
	 * Copies components from sourceDir, which must contain tellus.provider, then sets up the
	 * property file and ensures sourceDir/lannenor/temp exists. It returns true only when every
	 * step succeeds.
	 */
	private boolean InstallProduct(String sourceDir, String providerPath)
	{
		try
		{
			String strSeparator = System.getProperty("file.separator");
			String componentConfigDir = sourceDir;
			componentConfigDir = componentConfigDir.concat(strSeparator).concat("tellus.provider");
			
			File f = new File(componentConfigDir);
			if (f.exists() == false)
			{
				m_str = new String("Necessary client components are absent. " +
						"Please install the client components before proceeding.");

				return false;
			}

			UnixInstaller i = new UnixInstaller();

			// install jars.
			String[] librariesToCopy = new String[] {
					"local_policy.jar",
					"US_export_policy.jar",
					BC_PROV_JAR,
					"commons-httpclient-2.0.1.jar",
					"commons-logging-api.jar",
					"iaikPkcs11Wrapper.jar"
			};
			System.out.println("About to install client components........");
			if (i.doInstall(librariesToCopy) == false)
			{
				m_str = new String("Failed to install client components.....");
				return false;
			}

			// configure property files.
			System.out.println("About to configure property files.....");
			if (i.installPropertyFile() == false)
			{
				m_str = new String("Client components installed successfully. <br/>" + 
						"" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;You may need to update the netscape database path in " + providerPath + " file.");
				// A failed property step still marks the components as installed, but the method
				// returns false with a message naming providerPath.
				m_bInstalled = true;
				return false;
			}

			// mkdir creates only the last level, so it returns false when the lannenor folder
			// itself is missing.
			String tempDir = sourceDir.concat(strSeparator).
			concat("lannenor").concat(strSeparator).
			concat("temp");
			File dir = new File(tempDir);
			if(dir.exists())
			return true;
			else
				return dir.mkdir();			
		}
		catch (Exception e)
		{
			// No message is set here, so m_str keeps whatever it held before.
			return false;
		}
	}
	
	// Installs the client components from jarSourcePath with privileges and reports the result to the page.
	public void installExtPath(final String jarSourcePath, final String firefoxProfilePath)
    {
        // The work runs under doPrivileged so that the file access uses the applet's own
        // permissions even when the page's JavaScript starts the call.
        AccessController.doPrivileged(new PrivilegedAction() 
        {
            public Object run() 
            {
                String strSeparator = System.getProperty("file.separator");
        		// Despite its name this holds user.home; it becomes the destination root. If it is
        		// null, only a warning is printed, and the File constructor in InstallProduct then
        		// throws, which is reported as false.
        		String strJavaHome = System.getProperty("user.home");
        		String jarPath = strJavaHome;
        		if(jarPath == null) 
        		{	
        			System.out.println("Error - user.home is not present");	
        		}
        		jarPath += strSeparator;
        		jarPath += "lannenor";
        		jarPath += strSeparator;
        		jarPath += "properties";
        		jarPath += strSeparator;
        		jarPath += "tellus.provider";

        		// Success asks the page to restart the browser; failure calls the page's
        		// InstallProduct function, here without the window-name prefix.
        		if (InstallProduct(jarSourcePath, strJavaHome, jarPath, firefoxProfilePath) == true)
        		{
        			String url = "javascript:showBrowserRestart()";
        			try
					{
	            		URL AppletLoadCompleteURL = new URL(url);
	        			getAppletContext().showDocument(AppletLoadCompleteURL);
					} catch( MalformedURLException e)
					{
						System.out.println("MalformedURLException Occured (url: " +
								url + "):" + e.toString());
					}
        		}
        		else
        		{	
        			String strMessage = new String("Necessary client components are absent.");
        			String url = "javascript:InstallProduct(\"" + strMessage + "\", false);";
        			try
					{
	            		URL AppletLoadCompleteURL = new URL(url);
	        			getAppletContext().showDocument(AppletLoadCompleteURL);
					} catch( MalformedURLException e)
					{
						System.out.println("MalformedURLException Occured (url: "+
								url + "):" + e.toString());
					}
        		}
                return null;
            }
        });
    }

	/**
	 * Installs from a folder the page supplies: jars go through UnixInstaller, an optional server
	 * config goes to java.home/lannenor/properties, and the temp folder is created under
	 * destinationRoot.
	 */
	private boolean InstallProduct(String sourceOfJars, String destinationRoot, String providerPathFile, String firefoxProfile)
	{
		try
		{
			System.out.println("Source Directory: " + sourceOfJars);
			String serverCfg = "tellus.servercfg";
			
			String destinationOfJars = System.getProperty("java.home");
			String destinationOfProps = sourceOfJars;
			String strSeparator = System.getProperty("file.separator");
			String destinationOfServerCfg = destinationOfJars + strSeparator + "lannenor" + strSeparator + "properties";

			String componentConfigDir = sourceOfJars;
			componentConfigDir = componentConfigDir.concat(strSeparator).concat("tellus.provider");
			
			// The page names the folder, so only the user's home or a folder below it is taken.
			String home = new File(destinationRoot).getCanonicalPath() + strSeparator;
			File f = new File(componentConfigDir);
			if (f.exists() == false || !(new File(sourceOfJars).getCanonicalPath() + strSeparator).startsWith(home))
			{
				m_str = new String("Necessary client components are absent. " +
						"Please install the client components before proceeding.");
				return false;
			}

			UnixInstaller i = new UnixInstaller();

			// install jars.
			String[] librariesToCopy = new String[] {
					"local_policy.jar",
					"US_export_policy.jar",
					BC_PROV_JAR,
					"commons-httpclient-2.0.1.jar",
					"commons-logging-api.jar",
					"iaikPkcs11Wrapper.jar"
			};
			System.out.println("About to in install client components........");
			if (i.doInstall(librariesToCopy, sourceOfJars) == false)
			{
				System.out.println("Failed to install client components file.");
				return false;
			}
			
			// An empty or null profile leaves the installer's default profile path unchanged.
			if (firefoxProfile != null && firefoxProfile.length() > 0)
				i.setFirefoxProfilePath(firefoxProfile);

			// configure property files.
			if (i.installPropertyFile(sourceOfJars) == false)
			{
				System.out.println("Failed to install tellus.provider file.");
				m_str = new String("You may need to update the netscape database path in " + providerPathFile + " file. Please restart the browser.");
				m_bInstalled = true;
				return false;
			}

			// The server config is optional; the result of copying it is ignored.
			File f1 = new File(destinationOfProps+ strSeparator + serverCfg);
			if (f1.exists())
			{
				// Copy servercfg file in lannenor/properties folder
				i.installPropertyFile(sourceOfJars, destinationOfServerCfg, serverCfg);
			}
			else 
			{
				System.out.println("Not configured to install servercfg.");
			}

			String tempDir = destinationRoot.concat(strSeparator).
			concat("lannenor").concat(strSeparator).
			concat("temp");
			File dir = new File(tempDir);
			// Unlike the other overload, a failed mkdir is ignored here and the method still
			// returns true.
			if(!dir.exists())
			dir.mkdir();
			
			System.out.println("InstallProduct() Done");
			return true;
		}
		catch (Exception e)
		{
			System.out.println("Cougth Exception: " + e.toString());
			return false;
		}
	}
}
