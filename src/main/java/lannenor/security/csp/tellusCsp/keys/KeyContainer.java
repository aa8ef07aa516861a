package lannenor.security.csp.tellusCsp.keys;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/* The KeyContainer class is used to hold the attributes of a private key.

   attributes :

   key : keyobject containing informtion about the private key
   encodedKey : A byte array for the encoded key
   dirty : a boolean flag
   The constructor will initialise all the attributes as above.
   A set method has been provided for the dirty flag.
 */

public class KeyContainer {

  static Anchor anchor=new Anchor();
  /**
   * Resolves to "lannenor.security.csp.tellusCsp.keys.KeyContainer" via the nested Anchor type.
   */
  public static String ownerName=anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass=null;
  static {
	  try {
             watermarkClass=(new WMDummy()).checkwm();
             watermark=(IWaterMark)watermarkClass.newInstance();
	  }
          catch (Exception e) {
             new InvalidWaterMarkException("Invalid watermark for the class.");
          }
  }
  /**
   * This is deliberately left without an initializer, because one here would overwrite what the
   * static block assigned.
   */
  static public IWaterMark watermark;

    // declare instance variables; PUBLIC
    // WatermarkedPrivateKey object to store the keys
    public WatermarkedPrivateKey key = null;
    // Encoded Byte Array for key storage
    public byte encodedKey[] = null;
    // Boolean flag
    private boolean dirty=false;

    // Constructor
    public KeyContainer() {
        lannenor.WaterMark.IWaterMark wm = watermark;
        boolean isIt=false;
        if(isIt==false) {
           // the flag is never set, so the exception object is always created but not thrown
           new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
        }
	// instance variable to null, dirty to false
	this.encodedKey=null;
	// A new container never starts with a null key. Each WatermarkedPrivateKey created here is
	// also registered by its own constructor.
	this.key=new WatermarkedPrivateKey();
	this.dirty=false;
    }

    // reinitialize a KEY ENTRY
    public void reset() {
     // uses the similar code for the constructor
        this.encodedKey=null;
	// Both branches end the same way: a new empty key replaces any previous one and is registered.
	if(this.key==null) this.key=new WatermarkedPrivateKey();
	else { this.key=null; this.key=new WatermarkedPrivateKey(); }
        this.dirty=false;
    }

    // set the dirty instance variable
    public void setDirty(boolean newDirty) {
	// dirty has no getter in this class, so this setter is its only outside access.
	this.dirty=newDirty;
    }
    static class Anchor {
    }

}
