/*
 * Looks up one signing credential for the key provider string the caller passes. It registers a
 * TellusProvider, gets key store names from KeyStoreManager, and filters them by the provider's
 * prefix. The kept names become CredentialInfo entries inside a WatermarkedBlock, which configures
 * a fresh KeyStoreManager before its private key aliases are listed. A server config properties
 * file then picks the alias whose certificate, key and chain fill a CertificateInfo. The static
 * signingResult and handlers are shared across calls, so getCertificate is synchronized on the
 * class.
 */
package lannenor.security.csp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Properties;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.tellusCsp.provider.TellusProvider;
import lannenor.security.csp.tellusCsp.util.TellusException.ValidateLicenseException;

public class CertSelection 
{
	static ProbeHolder probe	= new ProbeHolder();
	/**
	 * getDeclaringClass on the nested ProbeHolder yields CertSelection itself, so this holds this
	 * class's fully qualified name.
	 */
	public static String ownerName	= probe.getClass().getDeclaringClass().getName();
	static Class watermarkClass		= null;
	public static IWaterMark watermark	= null;

	/**
	 * Gets the watermark class from WMDummy and creates an instance of it; if either step throws,
	 * the fields keep null and class loading goes on.
	 */
	static 
	{
		try 
		{
			watermarkClass	= new WMDummy().checkwm();
			watermark	= (IWaterMark) watermarkClass.newInstance();
		} 
		catch(Exception ex) 
		{
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	public CertSelection() 
	{
		boolean wmck	= false;

		IWaterMark mark	= watermark;

		if(!wmck) 
			new InvalidWaterMarkException("Invalid watermark for the class.");

		Logger.log("lannenor.security.csp","CertSelection.pj","INF","inside CertSelectionUI ",69);
	}

	/**
	 * Set to null at the start of each getCertificate call and rebuilt from scratch, so a later
	 * call replaces the reference but does not change an object already returned.
	 */
	static CertificateInfo		signingResult						=null;
	private static final		String MICROSOFT_PROVIDER			= "Microsoft";
	private static final		String NETSCAPE_PROVIDER			= "Netscape";
	private static final		String TELLUS_MS_PREFIX				= "TellusMS-";
	private static final		String TELLUS_NS_PREFIX				= "TellusNS-";
	private static final		String PKCS12_PROVIDER				= "Tellus-PKCS12";
	private static final		String KEYS_MARKER					= ":Keys";

	/**
	 * Holds one KeyStoreManager per provider entry; it is reallocated on every getCertificate
	 * call.
	 */
	private static KeyStoreManager[] handlers;

	/**
	 * Drops any managers from an earlier call before the array is sized to the current number of
	 * provider entries.
	 */
	private static void allocateHandlers(int len) 
	{
		handlers	= null;
		handlers	= new KeyStoreManager[len];
	}

	/**
	 * Returns null for a null KeyProvider. Otherwise returns the credential named by the server
	 * config alias, or by the first private key alias when none is configured. License and
	 * password exceptions reach the caller. If no aliases are enumerated, null is returned.
	 */
	public static synchronized CertificateInfo getCertificate(boolean isServer, 
		String KeyProvider,String password)
		throws IncorrectPasswordException,NullPasswordException,
		ValidateLicenseException,Exception
	{
		if (KeyProvider==null)
		{
			return null;
		}
			signingResult	= null;
			String 	cntrLabel	= null;
			String 	location	= null;
			int 	noOfProvider= 0;
			ArrayList providerData	= new ArrayList();
			TellusProvider	provider		=null;
			try
			{
				// A licence failure from the provider constructor is logged and rethrown, so no
				// key store is touched.
				provider	= new TellusProvider();
			}
			catch(ValidateLicenseException ve)
			{
				Logger.log("lannenor.security.csp","CertSelection.pj","ERR",
					"Licensing error"+ve.getMessage(),112);

				throw ve;
			}

			// Security.addProvider returns -1 and adds nothing when a provider of the same name is
			// already installed, so repeated calls do not stack providers.
			Security.addProvider(provider);

			Logger.log("lannenor.security.csp","CertSelection.pj","INF",
				"inside getCertificate of certselection",118);

			// Only the caller's string is added, so the size check passes and the loop below runs
			// exactly once.
			providerData.add(KeyProvider);

			if(providerData.size() > 0)
			{
				allocateHandlers(providerData.size());

				for(int i = 0; i < providerData.size(); i++)
				{
					String[] nm=null;

					// A provider string containing "^" is used whole as the single key store name;
					// for example, "A^B" gives nm = {"A^B"}. Any other string takes its names from
					// getKeyStoreTypes, and a null result skips the entry.
					if(((String)providerData.get(0)).indexOf("^")!=-1)
					{
						nm=  new String[1];

						KeyStoreManager.getKeyStoreTypes(((String)providerData.get(0)).split("\\^")[0]);

						nm[0]= (String)providerData.get(0);
					}
					else
						nm= KeyStoreManager.getKeyStoreTypes((String)providerData.get(0));

					Logger.log("lannenor.security.csp","CertSelection.pj","INF",
						"Length = "+(nm == null ? "null" : String.valueOf(nm.length)),142);

					Logger.log("lannenor.security.csp","CertSelection.pj","INF",
						"Key provider name = "+(String)providerData.get(i),143);
	
					if(nm == null)	
					{
						continue;
					}

					int	count1	= 0;
					ArrayList alst = new ArrayList();
					// Prefixes are tested in order: NS first, then MS, then PKCS12, and any other
					// provider falls through to the last branch. Only the MS branch filters: with
					// nm = {"k1:Keys","k2"} and a TellusMS- provider, alst becomes {"k1:Keys"} and
					// count1 is 1.
					for(int k = 0; k < nm.length; k++)
					{
						Logger.log("lannenor.security.csp","CertSelection.pj","INF",
							nm[k]+" and k= "+k,150);

						if(((String)providerData.get(i)).indexOf(TELLUS_NS_PREFIX)!=-1)
						{
							Logger.log("lannenor.security.csp","CertSelection.pj","INF",
								"NS Provider : "+nm[k]+" and k= "+k,153);

							alst.add(nm[k]);
							count1++;
						}
						else 
						if(((String)providerData.get(i)).indexOf(TELLUS_MS_PREFIX)!=-1)

						{
							int aliasIndex	= nm[k].indexOf(KEYS_MARKER);
							if(aliasIndex!=-1)
							{
								Logger.log("lannenor.security.csp","CertSelection.pj","INF",
									"MS Provider : "+ nm[k]+" and k= "+k,161);

								alst.add(nm[k]);
								count1++;
							}
						}
						else
						if(((String)providerData.get(i)).indexOf(PKCS12_PROVIDER)!=-1)
						{
							Logger.log("lannenor.security.csp","CertSelection.pj","INF",
								"PKCS12 Provider : "+nm[k]+" and k= "+k,168);

							alst.add(nm[k]);
							count1++;
						}
						else
						{//SUN PROVIDER

							Logger.log("lannenor.security.csp","CertSelection.pj","INF",
								"SUN Provider : "+nm[k]+" and k= "+k,174);

							alst.add(nm[k]);
							count1++;
						}		
					}

					Logger.log("lannenor.security.csp","CertSelection.pj","INF",
						"No of private key in store = "+count1,180);

					Logger.log("lannenor.security.csp","CertSelection.pj","INF",
						"KSNames : "+alst.toString(),181);

					// Sized by count1, which always equals alst.size(), so each slot is filled
					// from the filtered list.
					CredentialInfo cntrprint[]   = new CredentialInfo[count1];

					int z;

					for(z = 0; z < count1; z++)
					{
						Logger.log("lannenor.security.csp","CertSelection.pj","INF",
							nm[z]+" and l= "+z,186);

						// MS-prefixed providers get a null password; every other provider gets the
						// caller's password.
						if(((String)providerData.get(i)).indexOf(TELLUS_MS_PREFIX)!=-1)
						{
							cntrprint[z] = new CredentialInfo
								((String)alst.get(z),
							(String)alst.get(z), null);
						}
						else
						{
							cntrprint[z] = new CredentialInfo
								((String)alst.get(z),
							(String)alst.get(z), password);
						
							Logger.log("lannenor.security.csp","CertSelection.pj","INF",
								"name : "+(String)alst.get(z)+
								" and strPassword = ****",192);
						}
					}
			
					WatermarkedBlock details = new 
							WatermarkedBlock((String)providerData.get(i), 
													cntrprint);
					// setKeyStoreConfig must run before getPrivateKeyAliases, because the manager
					// only knows which stores and passwords to use from the WatermarkedBlock.
					handlers[i]	= new KeyStoreManager();
				
					handlers[i].setKeyStoreConfig(details);
					String allCerts[]=null;
					// Password exceptions reach the caller unchanged. Any other failure is only
					// logged and leaves allCerts null, so no result is built and null is returned.
					try{
					allCerts	= handlers[i].getPrivateKeyAliases();
					}
					catch(IncorrectPasswordException incPswdExp)
					{
						throw incPswdExp;
					}
					catch(NullPasswordException nullPswdExp)
					{
						throw nullPswdExp;
					}
					catch(Exception cee)
					{
						Logger.log("lannenor.security.csp","CertSelection.pj","ERR","CSUI:"+cee.getMessage(),217);
					}

					if(allCerts!=null)
					{

						Logger.log("lannenor.security.csp","CertSelection.pj","INF",
							"No of Private aliases enumerated = "+allCerts.length,224);

						signingResult	= new CertificateInfo();
						InputStream  iprd = null;
						String    buff       = null;

						Properties params = new Properties();
						String strSep = null;
					
						// The config is looked up as
						// <java.home>/lannenor/properties/tellus.servercfg, then under
						// user.home. If neither opens, the second error is thrown.
						try
						{
							strSep = System.getProperty("file.separator");

							String fileName = System.getProperty("java.home").concat(
								strSep + "lannenor" + strSep +
								"properties" + strSep + "tellus.servercfg");

							iprd = new FileInputStream(fileName);
						}
						catch(Exception e1)
						{
							try
							{
								String fileName = System.getProperty("user.home").concat(
									strSep + "lannenor" + strSep +
									"properties" + strSep + "tellus.servercfg");

								iprd = new FileInputStream(fileName);

							}
							catch(Exception exc1)
							{
								Logger.log("lannenor.security.csp","CertSelection.pj","ERR",
								"Could not read the user.home ( do not have the permission to do that"+exc1.getMessage(),254);

								throw exc1;
							}
						}

						// If loading fails, the stream is closed quietly and the error is rethrown
						// to the caller.
						try
						{
							params.load(iprd);
							iprd.close();
						}
						catch (Exception e)
						{
							Logger.log("lannenor.security.csp","CertSelection.pj","ERR",
								"Failed to load server cfg properties file."+e.toString(),265);

							try { iprd.close(); } catch (Exception ce) { }

							throw e;
						}
			
						// Names the alias to sign with; it is matched against the aliases the
						// configured manager knows.
						String aliasName 	= 
						   params.getProperty("tellus.server.signing.provider.1.alias");

						// A missing or blank alias falls back to allCerts[0]; an empty alias
						// array then yields null.
						if(aliasName == null || aliasName.trim().length() == 0)
						{
							if(allCerts.length == 0)
							{
								signingResult	= null;
								return null;
							}
							aliasName = new String(allCerts[0]);
						}

						Logger.log("lannenor.security.csp","CertSelection.pj","INF",
							"tellus.server.signing.provider.1.alias : "+aliasName,274);

						// alias holds the provider string, not the chosen key alias, and subject
						// holds the key store name that the manager reports for that alias.
						signingResult.alias				= new String((String)providerData.get(i));
						signingResult.certificate		= handlers[i].getCertificateFromAlias(aliasName);
						signingResult.privateKey		= handlers[i].getPrivateKeyFromAlias(aliasName);	
						signingResult.subject 			= handlers[i].getKeyStoreNameForAlias(aliasName);
						signingResult.certificateChain  = 
																	handlers[i].getCertificateChainForAlias(aliasName);

						// The first provider entry that yields aliases supplies the result; no
						// later entry is examined.
						break;
					}
						
				}
			}

		// Null here means nm was null or alias enumeration failed with a non-password error.
		return signingResult;
	}
	
	/**
	 * Has no members; it exists only so that ownerName can reach the enclosing class through
	 * getDeclaringClass.
	 */
	static class ProbeHolder{};
}
