package lannenor.security.csp.tellusCsp.util;

import iaik.pkcs.pkcs11.InitializeArgs;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;

import java.io.IOException;

import lannenor.Logger;
import lannenor.ModuleRegistrar;
import lannenor.TellusMarker;

/** A <b>Module</b> models a PKCS#11 library. Calls to
 *  {@link #initialize initialize()} are counted, and the underlying
 *  library is only finalized when {@link #finalize finalize()} has
 *  been called once for each successful initialization.
 *  A Module object is returned by calling
 *  {@link #getInstance getInstance()}.
 *
 * @see iaik.pkcs.pkcs11.Module
 */
public class TellusModule extends Module implements TellusMarker
{

  // number of outstanding initializations of each library, by library name
  private static final java.util.Map initDepths = new java.util.HashMap();
  private String moduleName;

  private int getInitDepth() {
    Integer depth = (Integer) initDepths.get(moduleName);
    return depth == null ? 0 : depth.intValue();
  }


  /** 
   * Returns the Module specified by a name.
   *
   * @param pkcs11ModuleName The name or the path name of the PKCS#11
   * library.
   * @exception IOException If a problem occurred with the native
   * connector between Java and the PKCS#11 library.
   * @exception NullPointerException If <em>pkcs11ModuleName</em> is "null".
   * @return The PKCS#11 Module specified by <em>pkcs11ModuleName</em>.
   *
   * @see iaik.pkcs.pkcs11.wrapper.PKCS11Connector
   * @see #initialize
   * @see #finalize
   */
  public static Module getInstance(String pkcs11ModuleName) throws IOException, NullPointerException {
    // Checked before connecting, so a null name never reaches the native connector.
    if (pkcs11ModuleName == null)
      throw new NullPointerException("pkcs11ModuleName must not be null.");
    PKCS11 pkcs11 = PKCS11Connector.connectToPKCS11Module(pkcs11ModuleName);
    TellusModule module = new TellusModule(pkcs11);
    module.moduleName = pkcs11ModuleName;
    return module;
  }
  /**
   * Creates a new PKCS#11 Module. Use getInstance(String) to obtain one.
   *
   * @param pkcs11 The PKCS11 instance that is represented by this
   * Module object.
   * @see #getInstance
   */
  protected TellusModule(PKCS11 pkcs11) {
    super(pkcs11);
    // Every module built here or by a subclass constructor is registered.
    ModuleRegistrar.register(this);
  }


  /**
   * Initializes the Cryptoki library. If the library has already been
   * initialized, only the initialization count is increased. A failed
   * initialization is logged and not counted.
   *
   * @param pInitArgs The arguments passed on to the library.
   * @exception TokenException Declared by the overridden method.
   * @see iaik.pkcs.pkcs11.Module#initialize
   */
  public void initialize (InitializeArgs pInitArgs) throws TokenException {
    // The count is kept per library, so a call for a library that is already initialized only
    // counts, and the first call for another library reaches that library.
    int initDepth = getInitDepth();
    if (initDepth>0) {
      initDepths.put(moduleName, new Integer(initDepth+1));
      return;
    }
    // Any exception from the library is logged and passed on to the caller, and
    // the count stays at zero, letting the next call try again.
    try{
    Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info", "initing Module", 57);
    super.initialize(pInitArgs);
    // Reached only if the library call returned normally.
    initDepths.put(moduleName, new Integer(1));
    } catch(Exception e){
    	Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "error",
    	    "exception while initing module " + e.getMessage(), 63);
    	if (e instanceof TokenException) throw (TokenException) e;
    	throw new TokenException(e);
    }
  }


  /** 
   * Indicates that an application is done with the Cryptoki library.
   * The library itself is only finalized when the initialization
   * count drops to zero.
   *
   * @param pReserved Passed on to the library.
   * @exception TokenException If the finalize did not work.
   * @see iaik.pkcs.pkcs11.Module#finalize
   */
    public void finalize (Object pReserved) throws TokenException {
      // Each call releases one counted initialization, and the library is finalized only when the
      // count reaches exactly zero. For example, two initializations followed by two calls go 2 to
      // 1 (no library call), then 1 to 0 (library finalized).
      int initDepth = getInitDepth() - 1;
      initDepths.put(moduleName, new Integer(initDepth));
      Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info",
          "in finalize(args)" + initDepth, 71);
      if (initDepth==0){
	super.finalize(pReserved);
      }
    }

	/**
	 * This is the Object.finalize hook run by the garbage collector, and it releases one count
	 * like an explicit finalize.
	 */
	public void finalize() throws Throwable {
		Logger.log("lannenor.security.csp.tellusCsp.util", "TellusModule.pj", "info",
		    "in finalize" + getInitDepth(), 79);
		finalize(null);
	}
}
