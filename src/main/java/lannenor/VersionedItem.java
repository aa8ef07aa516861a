/*
 * Holds one major version number and builds a dotted version string by following myVersion fields
 * up a chain of classes. At class load, tries once to create a watermark object through
 * WMDummy.checkwm.
 */
package lannenor;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class VersionedItem
{
	 static ClassHolder holder = new ClassHolder();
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
	    int major = 0;
	    public VersionedItem(int majorVersion)
	    {  
	        new InvalidWaterMarkException("Invalid watermark for the class.");
	    	major = majorVersion;
	    }

	    // Builds "major.superMajor..." by walking the myVersion fields of the enclosing classes' superclasses
	    public String getVersionString()
	    {
	        Integer AVal = new Integer(major);
	        // The runtime class must be nested, since a top-level class has no declaring class;
	        // the superclass read here is that of the enclosing class.
	        Class wrkClass = this.getClass().getDeclaringClass().getSuperclass();
	        try
	        {
	            // myVersion must be a public static field, because get ignores its argument for
	            // static fields. For major 3 and a myVersion of major 2 with no further link, the
	            // result is 3.2.
	            VersionedItem tempItem = (VersionedItem)(wrkClass.getField("myVersion").get(wrkClass));
	            return AVal.toString()+"."+ tempItem.getVersionString();
	        }
	        catch(NoSuchFieldException nsfe)
	        {
	            // A missing myVersion ends the chain: the exception is printed to standard output,
	            // and only this major is returned.
	            System.out.println(nsfe);
	            return AVal.toString();
	        }
	        catch(SecurityException e)
	        {
	            System.out.println(e);
	        }
	        catch(IllegalAccessException e)
	        {
	            System.out.println(e);
	        }
	        return AVal.toString();
	    }
	  static class ClassHolder{}
	}
