package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 *   GraphicString class: implements the ASN.1 concept
 *   of "GraphicString".
*/
public class GraphicString extends ASNBaseType {


/** Class name */
public static String _className;
/**
 * Initialized before the static block because static initializers run top to bottom, and the block
 * dereferences it.
 */
static GraphicStringHolder holder = new GraphicStringHolder();

/** Tag information */
public final static TagInfo _self = new TagInfo
(0,PE_CLASS_UNIV,PE_DEFN_GFXS,36,"",32);
/** Construct new instance of this class.*/
public GraphicString() {
  super();
  // Reads this class's mark, which stays null if the static block failed.
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public GraphicString(byte[] b) throws ASNException {
  super(b);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a String. */
public GraphicString(String s) throws ASNException {
  super(s);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public GraphicString(byte[] b, String className) throws ASNException {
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
  * Subclasses such as ObjectDescriptor declare their own _wmobj, which hides this one rather than
  * sharing it.
  */
 public static lannenor.WaterMark.IWaterMark _wmobj = null;

  static class GraphicStringHolder {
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
  // ObjectDescriptor has its own _className, so this one always names GraphicString, never a
  // subclass.
  _className = holder.getClass().getDeclaringClass().getName();
 }
}
