/*
 * Holds a name and an array of CredentialInfo entries, which the two-argument constructor copies
 * so the block owns its array and elements. Class loading resolves a watermark class through
 * WMDummy and stores one shared instance in the static watermark field.
 */
package lannenor.security.csp;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class WatermarkedBlock
{
  /**
   * Exists only so its declaring class can be read for className.
   */
  static ClassAnchor anchor = new ClassAnchor();

  /**
   * The nested anchor's declaring class is this class, so this holds
   * "lannenor.security.csp.WatermarkedBlock".
   */
  public static String     className = anchor.getClass().getDeclaringClass().getName();

  static Class             watermarkClass = null;
  public static IWaterMark watermark = null;

  public String           name;
  public CredentialInfo[] entries;

  static
  {
    try
    {
      // checkwm returns a Class that is then built through its no-argument constructor.
      watermarkClass = new WMDummy().checkwm();
      watermark      = (IWaterMark)watermarkClass.newInstance();
    }
    catch( Exception e )
    {
      new InvalidWaterMarkException( "Invalid watermark for the class." );
    }
  }

  public WatermarkedBlock()
  {
    IWaterMark mark = watermark;
    int ret = 0;
    if( ret == 0 )
      new InvalidWaterMarkException( "Invalid watermark for the class." );
    name    = null;
    entries = null;
  }

  public WatermarkedBlock( String name , CredentialInfo[] entries )
  {
    IWaterMark mark = watermark;
    int ret = 0;
    if( ret == 0 )
      new InvalidWaterMarkException( "Invalid watermark for the class." );
    // new String(name) throws NullPointerException on a null name.
    this.name    = new String( name );
    if( entries != null )
    {
      // Each entry is rebuilt from its url, userId, userPassword and options; a null element
      // throws NullPointerException.
      this.entries = new CredentialInfo[entries.length];
      for( int i=0 ; i < entries.length ;i++ )
        this.entries[i] = new CredentialInfo( entries[i].url ,
                                              entries[i].userId ,
                                              entries[i].userPassword,
                                              entries[i].options );
    }
    else
      this.entries = entries;
  }

  static class ClassAnchor
  {
  }
}
