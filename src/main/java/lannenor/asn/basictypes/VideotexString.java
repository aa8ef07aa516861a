package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 *   VideotexString class: implements the ASN.1 concept
 *   of "VideotexString".
*/
public class VideotexString extends ASNBaseType {


/** Class name */
public static String _className;
static VideotexStringHolder holder = new VideotexStringHolder();

/** Tag */
public final static TagInfo _self = new TagInfo
(0,PE_CLASS_UNIV,PE_DEFN_VTXS,36,"",32);
/** Construct new instance of this class.*/
public VideotexString() {
  super();
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public VideotexString(byte[] b) throws ASNException {
  super(b);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a String. */
public VideotexString(String s) throws ASNException {
  super(s);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public VideotexString(byte[] b, String className) throws ASNException {
  super(b,className);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}

// Water Mark
static Class watermarkClass = null;
 /**
  * Declared with an initializer before the static block, so the block's assignment is the value
  * that survives.
  */
 public static lannenor.WaterMark.IWaterMark _wmobj = null;

  /**
   * Empty nested class. It exists only so the static block can reach the enclosing class through
   * getDeclaringClass.
   */
  static class VideotexStringHolder {
} // end of holder class

 static {
  try
   {
    watermarkClass = (new WMDummy()).checkwm();
    _wmobj = (IWaterMark)watermarkClass.newInstance();
   }
  catch(Exception e)
   {
     new InvalidWaterMarkException("Invalid watermark for the class.");
   }
  // Yields lannenor.asn.basictypes.VideotexString. Placed after the catch so the name is set
  // even when an Exception was caught.
  _className = holder.getClass().getDeclaringClass().getName();
 }
}
