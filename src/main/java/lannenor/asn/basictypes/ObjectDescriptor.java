package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 *   ObjectDescriptor class: implements the ASN.1 concept
 *   of "Object Descriptor".
*/
public class ObjectDescriptor extends GraphicString {

/** Class name */
public static String _className;
/**
 * Built before the static block because static initializers run in source order. If this moved
 * below the block, the class-name lookup there would throw a NullPointerException.
 */
static ObjectDescriptorHolder holder = new ObjectDescriptorHolder();

/** Tag information */
public final static TagInfo _self = new TagInfo
(0,PE_CLASS_UNIV,PE_PRIM_ODE,36,"",32);
/** Construct new instance of this class.*/
public ObjectDescriptor() {
  super();
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public ObjectDescriptor(byte[] b) throws ASNException {
  super(b);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a String. */
public ObjectDescriptor(String s) throws ASNException {
  super(s);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public ObjectDescriptor(byte[] b, String className) throws ASNException {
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
  * This null initializer runs ahead of the static block, which then overwrites it. Placing the
  * block above would reset the mark to null.
  */
 public static lannenor.WaterMark.IWaterMark _wmobj = null;

  static class ObjectDescriptorHolder {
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
  // Set after the try/catch, so it holds lannenor.asn.basictypes.ObjectDescriptor even when
  // loading the mark fails.
  _className = holder.getClass().getDeclaringClass().getName();
 }
}
