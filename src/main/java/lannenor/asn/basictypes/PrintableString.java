package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 *   PrintableString class: implements the ASN.1 concept
 *   of "PrintableString".
*/
public class PrintableString extends IA5String {


/** Class name */
public static String _className;
/**
 * Created before the static block runs, which needs it non-null to read the class name.
 */
static PrintableStringHolder holder = new PrintableStringHolder();

/** Tag */
public final static TagInfo _self = new TagInfo
(0,PE_CLASS_UNIV,PE_DEFN_PRTS,36,"",32);
/** Construct new instance of this class.*/
public PrintableString() {
  super();
  // Null when the mark class could not be loaded or instantiated.
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public PrintableString(byte[] b) throws ASNException {
  super(b);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a String. */
public PrintableString(String s) throws ASNException {
  super(s);
  IWaterMark mark = _wmobj;
  if( 0 == 0 )
      {
      new InvalidWaterMarkException("Invalid watermark for the class.");
    }
}
/** Construct new instance of this class and decode its contents
 *  from a byte array. */
public PrintableString(byte[] b, String className) throws ASNException {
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
  * The static block assigns this after its null initializer. Keep the block below this declaration
  * or the mark is lost.
  */
 public static lannenor.WaterMark.IWaterMark _wmobj = null;

  static class PrintableStringHolder {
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
  // getDeclaringClass on the holder gives lannenor.asn.basictypes.PrintableString. It is set
  // even when creating the mark fails with an Exception.
  _className = holder.getClass().getDeclaringClass().getName();
 }
}
