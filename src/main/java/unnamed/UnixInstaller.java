/*
 * Runs the post-install steps of a Unix installation. main builds the installer with args[0] as
 * the base directory and then calls updatePolicyFile, installPropertyFile and doInstall in that
 * order, stopping at the first false. The constructor that is used sets userMode, which decides
 * where source files are read from: in group mode, relative names resolve against the working
 * directory; in user mode, they are read from the user's home directory. Targets lie under
 * java.home (lib/ext, lib/i386, lannenor/properties) or under the base directory. All copies go
 * through copyFile, and args[1..] name the jar files for lib/ext.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Class will be invoked by the Unix installer to do post-install-root
 * work, like appending the .java.policy file and copying the provider,
 * proxy and log configuration files.
 */

public class UnixInstaller
{
	/**
	 * Path segments that are always joined with fileSeparator, never with a literal slash.
	 */
	private static final String LIB_DIR = "lib";

	private static final String EXT_DIR = "ext";

	/**
	 * Destination subdirectory for the native wrapper, giving
	 * java.home/lib/i386/libpkcs11wrapper.so.
	 */
	private static final String ARCH_DIR = "i386";

	private static final String PROVIDER_FILE = "tellus.provider";

	private static final String VENDOR_DIR = "lannenor";

	private static final String PROPERTIES_DIR = "properties";

	private static final String POLICY_FILE = ".java.policy";

	private static final String PROXY_PROPS_FILE = "proxy.props";

	private static final String LOG_CONFIG_FILE = "logconfig.properties";

	// Name of native PKCS#11 wrapper library.
	private static final String PKCS11_WRAPPER_LIB = "libpkcs11wrapper.so";

	//using System property
	private String fileSeparator = null;

	/**
	 * Root for the appended policy file, the provider properties and the profile search: args[0]
	 * from main, or user.home for the no-argument constructor.
	 */
	private String baseDir = null;

	private static final String FORMSEAL_NAME = "formseal";

	/**
	 * Set to true only by the no-argument constructor. It switches sources to the user's home
	 * directory and replaces the console prompts in registerProviderWithProfile with fallbacks.
	 */
	private boolean userMode = false;

  // Constructor for group mode installation
	public UnixInstaller(String dirname)
	{
		fileSeparator = System.getProperty("file.separator");
		baseDir = dirname;
	}

  // Constructor for non-group mode installation
	public UnixInstaller()
	{
	  baseDir = System.getProperty("user.home");
		fileSeparator = System.getProperty("file.separator");
		userMode = true;
	}

	/** Returns false if any of the given files already exists in the
	JRE's lib/ext directory, true otherwise */
	public boolean beforeInstall (String [] args)
	{
		// args[0] is the base directory, as in main, so checking starts at index 1. For
		// {"/home/u","a.jar"}, only java.home/lib/ext/a.jar is checked, and args of length 1
		// returns true.
		String jretop = System.getProperty("java.home");
		System.out.println("java home " + jretop);
		fileSeparator = System.getProperty("file.separator");
		String libextdir = jretop + fileSeparator  + LIB_DIR
												+ fileSeparator + EXT_DIR;
		for (int i=1;i<args.length; i++)
		{
			String destdir = libextdir + fileSeparator + args[i];
			System.out.println("The file name is " + destdir);
			File destfile = new File (destdir);
			if (destfile.exists())
			{
				System.out.println("this file exists " + libextdir + fileSeparator + args[i]);
				return false;
			}
		}
		return true;
	}

	public boolean doInstall (String [] args)
	{
		String jretop = System.getProperty("java.home");
		fileSeparator = System.getProperty("file.separator");
		String libextdir = jretop + fileSeparator	+ LIB_DIR
												+ fileSeparator + EXT_DIR;
		System.out.println("About to create directory " + libextdir);

		File libextfolder = new File(libextdir);
		// mkdirs also returns false when lib/ext already exists, so the message can appear on a
		// normal run, and the loop continues either way.
		if(!libextfolder.mkdirs())
		{
			System.out.println("The directory " + libextdir +
											" could not be created");
		}
		// Index 0 is the base directory, so only args[1..] are treated as jar names.
		for (int i=1;i<args.length; i++)
		{
			String dirname = baseDir + fileSeparator;
			System.out.println("The dest file is " + libextdir + fileSeparator + args[i]);
			File destfile = new File (libextdir + fileSeparator  + args[i]);

			// A missing target is filled by moving the working-directory file in group mode, or by
			// copying it from the user's home in user mode, which leaves the source in place. If
			// the target already exists in group mode, baseDir/args[i] is deleted instead.
			if ((!destfile.exists()))
			{
				File srcfile = null;

				if (!userMode)
				{
					srcfile = new File (args[i]);

					boolean opsuccess = srcfile.renameTo (destfile);

					if (false ==opsuccess)
					{
						System.out.println ("Could not move " + srcfile);
					}
				}
				else
				{
					boolean opsuccess = true;
					String srcfilename 	=
										new String (System.getProperty("user.home") +
										fileSeparator + args[i]);
					opsuccess = copyFile (srcfilename, destfile.getAbsolutePath());
					if (false ==opsuccess)
					{
							System.out.println ("Could not move " + srcfile);
					}
				}
			}
			else if (!userMode && false == (new File (dirname + args[i])).delete())
			{
				System.out.println ("Could not delete " + dirname);
			}
		}

			// Install native PKCS#11 wrapper library if present.
			String pathSuffix = "";		// Group installation? (Default)
			File destfile = null;
			File srcfile = null;
			String userHome =
				new String (System.getProperty("user.home") + fileSeparator);

			// With an empty suffix, the bare library name resolves against the working directory.
			// In user mode it becomes home/libpkcs11wrapper.so.
			if (userMode)		// Non-group installation?
				pathSuffix += userHome;		// Copy from user home directory

			srcfile = new File(pathSuffix + PKCS11_WRAPPER_LIB);
			// If the wrapper is absent, this step is skipped without a message. A failed copy is
			// only reported and does not stop the install.
			if (srcfile.exists()) // Only if wrapper shared library exists.
			{
				String destName = System.getProperty("java.home")
					+ fileSeparator + LIB_DIR + fileSeparator + ARCH_DIR
					+ fileSeparator + PKCS11_WRAPPER_LIB;
				destfile = new File(destName);
				if (!copyFile (pathSuffix + PKCS11_WRAPPER_LIB,
					destfile.getAbsolutePath()))
				{
					System.out.println ("Could not move " +
						destName + ". Please copy the file before using smart card.");
				}
			}

		{	// Install proxy configuration file
			String proxydir = System.getProperty("java.home") + fileSeparator;
			proxydir += VENDOR_DIR + fileSeparator + PROPERTIES_DIR;
			File proxyfile = new File(proxydir);
			// The result of mkdirs is ignored. This call also creates the directory the log
			// configuration block below writes into, so the proxy block must run first.
			proxyfile.mkdirs();			// Create directories for proxy.props

			proxydir += fileSeparator + PROXY_PROPS_FILE;

			// pathSuffix is reused from the wrapper step and must be reset before the user-home
			// prefix is added again.
			pathSuffix = "";		// Group installation? (Default)
			if (userMode)		// Non-group installation?
				pathSuffix += userHome;		// Copy from user home directory

			if (!copyFile(pathSuffix + PROXY_PROPS_FILE, proxydir))
				System.out.println ("The " + PROXY_PROPS_FILE +
													" file could not be copied");
		}

		{       // Install log configuration file
			        String config = System.getProperty("java.home") + fileSeparator;
			        config += VENDOR_DIR + fileSeparator + PROPERTIES_DIR;
			        config += fileSeparator + LOG_CONFIG_FILE;

				// No mkdirs is done here, because the target relies on lannenor/properties already
				// made by the proxy block.
				pathSuffix = "";              // Group installation? (Default)
				if (userMode)   // Non-group installation?
					pathSuffix += userHome;         // Copy from user home directory

				if (!copyFile(pathSuffix + LOG_CONFIG_FILE, config))
					System.out.println ("The logconfig.props file could not be copied");
		}

		// Returns true even when copies fail, so callers only see problems through the console
		// output.
		return true;
	}

	/** Appends the .java.policy file to the one in the base directory,
	  * unless both are the same file */
	public boolean updatePolicyFile()
	{
		try
		{
			// Each line copied is ended with the platform separator, so a source whose last line
			// has no terminator gains one.
			String lcLineSep = System.getProperty("line.separator");	// LineSeparator string
			fileSeparator = System.getProperty("file.separator");

			File origpolfileobj = null;
			String userPolFile =
			new String (System.getProperty("user.home")
				+ fileSeparator + POLICY_FILE);	// User Home policy file

			// In group mode the source is .java.policy in the working directory; in user mode it
			// is the same name in the user's home.
			if (!userMode)
			{
				origpolfileobj = new File (POLICY_FILE);
			}
			else
			{
				origpolfileobj = new File (userPolFile);
			}

			// With the no-argument constructor, baseDir is user.home, so in user mode this path
			// equals the source and the method returns early without writing.
			String polFileName =
					baseDir + fileSeparator + POLICY_FILE;

			File polFileNameObj = new File (polFileName);
			// Comparison of canonical files. When they are equal, appending would read
			// and grow the same file, so it is skipped.
			if (polFileNameObj.getCanonicalFile().equals(origpolfileobj.getCanonicalFile()))
			{
				System.out.println ("Returning true with policy file path as " +
					origpolfileobj.getAbsolutePath()) ;
				return true;
			}
							// Using instance of FileInputStream
			FileInputStream origpolfile	= new FileInputStream (origpolfileobj);
			FileOutputStream finalpolfile = null;
			try
			{
				// Append mode keeps the existing policy entries at the target and adds the source
				// lines after them.
				finalpolfile 	= new FileOutputStream (polFileName, true);
				// the above param as true enables append data with the file.

				BufferedReader keyboard = new BufferedReader(
												new InputStreamReader(origpolfile)); // Buffer for the file

				String data = null;
				data = new String();
				while ((data = keyboard.readLine())!=null)
				{
					finalpolfile.write((data + lcLineSep).getBytes());
				}

				keyboard.close(); //close handle to the buffer.
			}
			finally
			{
				origpolfile.close();
				if (finalpolfile != null)
					finalpolfile.close();
			}
			System.out.println ("Made changes in policy file with path as " +
															origpolfileobj.getAbsolutePath()) ;
		}
		catch(Exception policyfileexp)
		{
			// Any exception, such as a missing source, falls back to renaming the
			// working-directory .java.policy onto the target, even in user mode. The result of
			// renameTo is ignored, and the method still returns true.
			System.out.println ("Exception in updating the policy file, copying whole file instead "
													+ policyfileexp.toString());
			fileSeparator = System.getProperty("file.separator");
			File orgfileobj = new File (POLICY_FILE);

			File finalfileobj = new File (baseDir + fileSeparator + POLICY_FILE);

			orgfileobj.renameTo(finalfileobj);

		}
		System.out.println ("returning from UpdatePolicy() ");
		return true;
	}

	public boolean installPropertyFile()
	{
		// Copy tellus.provider into the lannenor/properties folder of the
		// base directory and register the browser profile path in it.

		String srcfilename = PROVIDER_FILE;
		// In group mode, tellus.provider is read from the working directory.
		if (userMode)
		{
			srcfilename =
				new String (System.getProperty("user.home") +
				fileSeparator + srcfilename);
		}
		File srcfile = new File (srcfilename);

		File destfile = null;
		String dirname = baseDir + fileSeparator;
		String vendordir = dirname + VENDOR_DIR + fileSeparator + PROPERTIES_DIR;
		File vendorfile = new File (vendordir);
		// mkdirs also fails when the directory already exists, so this message does not stop the
		// copy.
		if (!vendorfile.mkdirs())
		{
			System.out.println ("Error in creating the directory " +
															VENDOR_DIR);
		}
		String destfilename = vendordir + fileSeparator + PROVIDER_FILE;
		destfile = new File(destfilename);
		// An existing target returns true without appending another profile entry, so rerunning
		// the installer does not duplicate the parameter line.
		if (destfile.exists())
			return true;
		// copy the file
		if (!copyFile(srcfilename,destfilename))
		{
      System.out.println ("The " + PROVIDER_FILE + " file could not be renamed");
			return false;
		}
    return registerProviderWithProfile(destfilename);
	}

	/**
	 * Picks a profile path and appends it to propsFile. baseDir/.netscape counts as valid when it
	 * holds cert7.db or cert8.db. Otherwise baseDir/.mozilla is searched, or, in group mode, the
	 * console is asked. The entry is written even when no valid profile is found, and false is
	 * then returned.
	 */
	private boolean registerProviderWithProfile(String propsFile)
	{
		//The following path will go to the properties file.
		String profilePath = baseDir + fileSeparator + ".netscape";
		File netscapedir = new File (profilePath);
		boolean validprofile = true;
		if (netscapedir.exists())
		{
			File db7 = new File(profilePath + fileSeparator + "cert7.db");
			File db8 = new File(profilePath + fileSeparator + "cert8.db");
			if (!db7.exists() && !db8.exists())
				validprofile = false;
		}
		else
			validprofile = false;

		if (!validprofile)
		{
			validprofile = true;
			// The .netscape path is kept unless another one is chosen below
			String newPath = profilePath;
			// Steps to set the correct netscape path
			profilePath = baseDir + fileSeparator + ".mozilla";
			File mozhome = new File (profilePath);
			if (!mozhome.exists())
			{
				// If .mozilla is absent, group mode reads a full path from the console, while user
				// mode keeps the .netscape path and marks the profile invalid.
				if (!userMode)
				{
					System.out.println
						("Enter the path of the Netscape cache directory");
					try
					{
						BufferedReader keyboard = new BufferedReader(
							new InputStreamReader(System.in));
						newPath = keyboard.readLine();
					}
					catch (Exception readException)
					{
						System.out.println("Exception in reading data from the keyboard" +
							readException.toString());
						return false;
					}
				}
				else
					validprofile = false;
			}
			else
			{
				// User mode picks the first entry named "default" or "default user" (ignoring
				// case) and then its first child. For example, .mozilla/default/ab12 yields
				// .../default/ab12, and an empty folder yields .../default/<slt folder>. The
				// profile is still marked invalid afterwards.
				if (userMode)
				{
					String pathStr = baseDir + fileSeparator + ".mozilla";
					String [] firstlevelfiles = (new File (pathStr)).list();
					for(int i=0; i<firstlevelfiles.length; i++)
					{
						if (firstlevelfiles[i].compareToIgnoreCase("default") != 0 &&
							firstlevelfiles[i].compareToIgnoreCase("default user") != 0	)
							continue;
						pathStr = pathStr + fileSeparator +  firstlevelfiles[i];
						String [] files = (new File (pathStr)).list();
						if (files != null && files.length > 0)
							newPath = pathStr.concat(fileSeparator + files[0]);
						else
							newPath = pathStr.concat(fileSeparator + "<slt folder>");
						break;
					}
					validprofile = false;
				}
				else
				{
					// Group mode lists only the subdirectories as choices. The typed name is
					// appended to .mozilla/, and the first entry inside that folder completes the
					// path, so typing "default" with child x1 gives .mozilla/default/x1.
					String [] mozsubfiles = mozhome.list();
					String profileList = "Select the mozilla profiles from [";
					for(int i=0; i<mozsubfiles.length; i++)
					{
						File profileDir = new File (profilePath + fileSeparator + mozsubfiles[i]);
						if(profileDir.isDirectory())
							profileList = profileList.concat(mozsubfiles[i] +	 " ");
					}

					profileList = profileList.concat ("]");
					String newmozhomepath = profilePath + fileSeparator;
					System.out.println(profileList);
					try
					{
						BufferedReader keyboard = new BufferedReader(
							new InputStreamReader(System.in));
						newmozhomepath = newmozhomepath + (keyboard.readLine());
						newPath = newmozhomepath;
					}
					catch(Exception readException)
					{
						System.out.println ("Exception in reading data from the keyboard "
																		+ readException.toString());
						return false;
					}
					File mozhomefile = new File(newmozhomepath.trim());
					// calls trim() to make sure that no extra space is used when listing the profile
					String [] subfiles = mozhomefile.list();
					if (subfiles == null || subfiles.length == 0)
					{
						System.out.println("Wrong profile specified. Please update the profile path in " + PROVIDER_FILE + " file.");
						validprofile = false;
					}
					else
					{
						// File.list gives no guaranteed order, so the first entry is whatever the
						// platform returns first.
						newPath = newPath + fileSeparator + subfiles[0];
					}
				}
			}
			profilePath = newPath;
		}

		// appendProviderEntry is called before validprofile is checked, so the entry is written
		// even for an invalid profile, and false is then returned.
		if (!appendProviderEntry (profilePath, propsFile) || !validprofile)
			return false;

		return true;
	}

	private boolean appendProviderEntry
  (String profilePath, String propfilename)
  {
		try
		{
			// Appends without a leading or trailing line separator, for example
			// "tellus.provider.1.parameter.1=/home/u/.netscape", directly after the existing file
			// contents.
			FileOutputStream finalprovfile = new FileOutputStream (propfilename,true);
			try
			{
				finalprovfile.write(("tellus.provider.1.parameter.1=").getBytes());
				finalprovfile.write(profilePath.getBytes());
			}
			finally
			{
				finalprovfile.close();
			}
		}
		catch(Exception profileexp)
		{
			System.out.println ("Error in updating the " + PROVIDER_FILE + " file");
			return false;
		}
		return true;
	}

	/**
	 * Overwrites the destination in chunks of up to 1024 bytes. Any exception, including a missing
	 * source or a missing target directory, becomes false.
	 */
	private boolean copyFile(String srcFilename, String destFilename)
	{
		try
		{
			FileInputStream in = new FileInputStream(srcFilename);
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(destFilename);
				byte buffer[] = new byte[1024];
				int ch = 0;
				int i =0;
				while ((ch = in.read(buffer))!=-1)
				{
					out.write(buffer,0,ch);
				}
			}
			finally
			{
				in.close();
				if (out != null)
					out.close();
			}
		}
		catch (Exception copyException)
		{
			return false;
		}
		return true;
	}

	public static void main(String[] args)
	{
		// args[0] is required as the base directory; the remaining arguments are jar names used by
		// doInstall.
		if (args.length <= 0)
		{
			System.out.println ("Insufficient arguments provided");
			return;
		}
		UnixInstaller fileupdate	= new UnixInstaller(args[0]);
		System.out.println ("The user home is " + args[0]);
		if (!fileupdate.updatePolicyFile())
		{
			System.out.println ("Error in updating the policy file");
			return;
		}
    if (!fileupdate.installPropertyFile())
		{
			System.out.println ("Error in updating the " + PROVIDER_FILE + " properties file");
			return;
		}
		if (!fileupdate.doInstall(args))
		{
			System.out.println ("Error in installing the JCE jar files");
			return;
		}
		System.out.println ("Installation succesful");
	}
}
