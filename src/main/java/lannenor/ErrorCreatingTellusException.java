/*
 * At class load, asks WMDummy.checkwm for a class and instantiates it as the IWaterMark, leaving
 * watermark null on any exception. ownerName holds this class's own name, read through the nested
 * ClassHolder.
 */
package lannenor;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * An unchecked Error raised by ExceptionFactory.createException when the requested exception cannot be built, so
 * callers need not declare it.
 */
public class ErrorCreatingTellusException extends Error 
{  static ClassHolder holder = new ClassHolder();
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
	/**
	 * The message stays null here, so getMessage returns null.
	 */
	public ErrorCreatingTellusException() 
   {
     new InvalidWaterMarkException("Invalid watermark for the class.");
   }
  public ErrorCreatingTellusException(String message)
   {
     super(message);
     new InvalidWaterMarkException("Invalid watermark for the class.");
   }


  static class ClassHolder{}
}
