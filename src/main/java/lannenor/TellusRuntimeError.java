/*
 * Declares an unchecked Error with an optional message. At class load, asks WMDummy.checkwm for a
 * class and instantiates it as the IWaterMark, leaving watermark null on any exception.
 */
package lannenor;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TellusRuntimeError extends Error 
{
	 static ClassHolder holder = new ClassHolder();
	  /**
	   * Read through the nested ClassHolder, this is the name of TellusRuntimeError itself.
	   */
	  public static String ownerName = holder.getClass().getDeclaringClass().getName();
		static Class watermarkClass = null;
	  public static IWaterMark watermark = null;
		
	  static 
	  {
	    try {
	      watermarkClass = new WMDummy().checkwm();
	      watermark = (IWaterMark) watermarkClass.newInstance();
	    }
	    catch (Exception ex) {
	      new InvalidWaterMarkException("Invalid watermark for the class.");
	    }
	  }
	public TellusRuntimeError() 
  {
	     new InvalidWaterMarkException("Invalid watermark for the class.");
  }
 public TellusRuntimeError(String message)
  {
    super(message);
    new InvalidWaterMarkException("Invalid watermark for the class.");
  }
 static class ClassHolder{}
}
