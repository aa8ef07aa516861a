package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 *   AnyType class: implements the ASN.1 concept
 *   of "ANY".
*/
public class AnyType extends T61String {


/** Class name */
public static String _className;
/**
 * Must precede the static block. Static fields initialize in source order, and the block calls
 * getClass on this instance.
 */
static AnyTypeHolder holder = new AnyTypeHolder();

/** Tag information. */
public static final TagInfo _self = new TagInfo(NOT_PRESENT,
NOT_PRESENT,NOT_PRESENT,PE_FORM_PRIM,
"",32);

/** Construct new instance of this class.*/
public AnyType() {
  super();
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public AnyType(byte[] b) throws ASNException {
  super(b);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a String. */
public AnyType(String s) throws ASNException {
  super(s);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public AnyType(byte[] b, String className) throws ASNException {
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
  * Assigned null before the static block executes, so the mark created in the block is the value
  * kept.
  */
 public static lannenor.WaterMark.IWaterMark _wmobj = null;

  static class AnyTypeHolder {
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
  // Names AnyType itself, not ASNTypeWrapper, because the holder is nested here. It runs even when
  // an Exception was caught above.
  _className = holder.getClass().getDeclaringClass().getName();
 }
}
