package lannenor.security.csp.tellusCsp.util;

import iaik.pkcs.pkcs11.InitializeArgs;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lannenor.Logger;
import lannenor.ModuleInterface;
import lannenor.ModuleRegistrar;

/**
 * A module extends the iaik PKCS#11 class to register the module at 
 * the ModuleRegistrar and counts how often it was initialized.
 *
 */
public class TellusModule extends Module implements ModuleInterface {
	private static final Map<String, Integer> initCounts = new HashMap<String, Integer>();
	private String moduleName;

	private int getInitCount() {
		Integer count = initCounts.get(moduleName);
		return count == null ? 0 : count.intValue();
	}
	   /**
	   * Get an instance of <B><code>Module</code></B> which is assigned
	   * to a PKCS#11 implementation.
	   *
	   *
	   * @param pkcs11ModuleName The name of the PKCS#11 implementation to get
	   * access to, must not be <CODE>null</CODE>.
	   * @return The token manager of the PKCS#11 implementation which is assigned
	   * to the given library.
	   */
	public static Module getInstance(String pkcs11ModuleName) throws IOException,
		NullPointerException {

	  if (pkcs11ModuleName == null) {
		 throw new NullPointerException("pkcs11ModuleName must not be null.");
	  }
		PKCS11 pkcs11 = PKCS11Connector.connectToPKCS11Module(pkcs11ModuleName);
		TellusModule module = new TellusModule(pkcs11);
		module.moduleName = pkcs11ModuleName;
		return module;
	}

	protected TellusModule(PKCS11 pkcs11 ) {
		super(pkcs11);
		// register this module at the registrar
		ModuleRegistrar.register(this);
	}
			
	/**
	 * @see iaik.pkcs.pkcs11.Module#initialize(java.lang.Object)
	 */
	public void initialize(InitializeArgs args) throws TokenException {
		int initCount = getInitCount();
		if(initCount>0) {
			initCounts.put(moduleName, initCount + 1);
			return;
		}
		try{
			Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info", "initing Module", 57);
			super.initialize(args);
			initCounts.put(moduleName, 1);
		}catch(Exception e){
			Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "error", "exception while initing module "+e.getMessage(), 63);
			if (e instanceof TokenException) {
				throw (TokenException) e;
			}
			throw new TokenException(e.getMessage());
		}
	}

	/**
	 * @see iaik.pkcs.pkcs11.Module#finalize(java.lang.Object)
	 */
	public void finalize( Object reserved ) throws TokenException {

		int initCount = getInitCount() - 1;
		initCounts.put(moduleName, initCount);
		Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info", "in finalize(args)"+initCount, 71);
		if(initCount==0) {
			super.finalize(reserved);
		}
	}

	/**
	 * @see iaik.pkcs.pkcs11.Module#finalize(java.lang.Object)
	 */
	public void finalize() throws Throwable {
		Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info", "in finalize"+getInitCount(), 79);
		finalize(null);
	}
}
