package lannenor.security.csp.tellusCsp.keys;

import java.security.PrivateKey;

import lannenor.ModuleInterface;
import lannenor.ModuleRegistrar;

/* The WatermarkedPrivateKey class is to hold the private Key object.
   It implements the Java interface "PrivateKey" and also implements
   "ModuleInterface".
   The constructors can be invoked with or without a initializing "PrivateKey" object.
*/

public class WatermarkedPrivateKey implements PrivateKey,ModuleInterface {
    
    static Anchor anchor=new Anchor();
    /**
     * Resolves to the name of the enclosing class through the nested Anchor type, here
     * "lannenor.security.csp.tellusCsp.keys.WatermarkedPrivateKey".
     */
    public static String ownerName=anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass=null;
    static {
        try {
            // Any exception in these two steps is caught and class loading still completes, with
            // watermark left null.
            watermarkClass=(new lannenor.WaterMark.WMDummy()).checkwm();
            watermark=(lannenor.WaterMark.IWaterMark)watermarkClass.newInstance();
	}
        catch (Exception e) {
            new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    /**
     * This field has no initializer. Static initializers run in textual order, so adding "= null"
     * here would wipe out the value set by the static block above.
     */
    static public lannenor.WaterMark.IWaterMark watermark;
    // format string for private key encoding    
    private static final String FORMAT_NAME = "Acme Private Key Format";
    // Constant for initializing the object variable algorithm 
    private static final String ALGORITHM_NAME = "RSA";
    // byte array for encoded Key
    // initialized with NULL
    public byte encodedKey[] = null;
    // the wrapped key
    public PrivateKey wrappedKey = null;
    // a label and a tag for the key
    public String label = null;
    public String tag = null;
    // key timestamp, "0L" unless set
    public long timestamp = 0L;
    // cached name, cleared on finalization
    public String cachedName = null;
    // constructor with no key specified
    public WatermarkedPrivateKey() {
        ModuleRegistrar.register(this);
    }

    // constructor with a key specified
    public WatermarkedPrivateKey(PrivateKey key) {
	// The caller's reference is kept as is, and null is accepted.
	wrappedKey = key;                
        // Registration happens after wrappedKey is assigned, so the object is complete when it is
        // handed on.
        ModuleRegistrar.register(this);
    }

    // method to retreive the algothm name 
    public String getAlgorithm () {
        lannenor.WaterMark.IWaterMark wm = watermark;
        boolean isIt=false;
        if(isIt==false) {
            // the flag is never set, so the exception object is always created but not thrown
            new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
        }
	// Each call returns a fresh String, so callers must compare with equals rather than ==.
	return new String (ALGORITHM_NAME);
    }

    // method to retreive the encoded key as a byte array
    public byte[] getEncoded() {
        // Always null, whatever encodedKey or wrappedKey hold.
        return null;
    }

    // method to retreived the format name 
    public String getFormat() {
        lannenor.WaterMark.IWaterMark wm = watermark;
        boolean isIt=false;
        if(isIt==false) {
            // the flag is never set, so the exception object is always created but not thrown
            new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
        }
	return new String (FORMAT_NAME);
    }

    public void finalize () {
        // Only cachedName is cleared; label, tag, encodedKey and wrappedKey keep their values.
        cachedName = null;
    }
    static class Anchor {
    }

}
