/*
 * Downloads a certificate revocation list from an LDAP directory and writes its bytes to a local
 * file. downloadCrl parses the URL with LdapUrl, opens a JNDI directory context on its provider
 * URL, finds the CRL attribute on the base DN entry and saves that attribute's first value. Static
 * initialisation also sets up the class name and a watermark object through WMDummy. Failures are
 * logged and returned as false rather than thrown.
 */
package lannenor.util.transport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class LdapCrlRetrieval
{
	static NameProbe probe = new NameProbe();
	/**
	 * The nested NameProbe's declaring class is this class, so className holds the fully qualified
	 * name of LdapCrlRetrieval.
	 */
	public static String className = probe.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null; 
	public static IWaterMark watermark = null;
  
  static{
    try{
       watermarkClass = (new WMDummy()).checkwm();
       watermark = (IWaterMark)watermarkClass.newInstance();
     }
    catch(Exception e){
        InvalidWaterMarkException iwme =
         new InvalidWaterMarkException("Invalid watermark for the class.");
     }
  }
  
  static class NameProbe{}

  public LdapCrlRetrieval()
  {
    InvalidWaterMarkException iwme =
      new InvalidWaterMarkException("Invalid watermark for the class.");
  }
  

  /** Download the CRL found at the given LDAP URL and save it to localName. */
  public boolean downloadCrl(String ldapUrl,
  	String localName)
  {
    LdapUrl lDapUrl;
    // The URL is normalised before parsing. A MalformedURLException is logged and returns false
    // before any connection is made.
    try {
      String temp=LdapUrl.normalize(ldapUrl);
      lDapUrl = new LdapUrl( temp);
    }
    catch( MalformedURLException e) {
     Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR",
      e.toString(), 84);
     return false;
    }
    String nameslashouou = lDapUrl.getProviderUrl();
    String ououdefcrl = lDapUrl.getBaseDn();
    lDapUrl.getUri();
    lDapUrl.getPort();

    // JNDI environment that selects the JDK's LDAP context factory and points it at the provider
    // URL from the parsed LDAP URL.
    Hashtable k = new Hashtable(5, 0.75F);
    k.put("java.naming.factory.initial",
    	"com.sun.jndi.ldap.LdapCtxFactory");
    k.put("java.naming.provider.url", nameslashouou);

    DirContext dircontext = null;
    try {
      dircontext = new InitialDirContext(k);
      String[] attrIds = new String[ 1];
      // This is the default attribute id. The ;binary option makes the JNDI LDAP provider return
      // the value as a byte array rather than a string.
      attrIds[0] = "certificaterevocationlist;binary";

      // use the attribute id as the server spells it, if it has one
      try {
        // The first attribute whose id contains certificaterevocationlist, compared without regard
        // to case, replaces the default. If listing the attributes fails, the error is only logged
        // and the default id is kept.
        NamingEnumeration n = dircontext.getAttributes(ououdefcrl).getAll();
        while (n.hasMore()) {
          Attribute a = (Attribute)n.next();
          String name=a.getID();
          if( name.toLowerCase().indexOf("certificaterevocationlist")> -1) {
            attrIds[0]=name;
            break;
          }
        }

      }
      catch( Exception e) {
         Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR",
           "Exception in Reading CRL : " + e.toString(),
            147);
      }

      Attributes attrs = dircontext.getAttributes(ououdefcrl, attrIds);
      if( attrs == null) {
        Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR",
          nameslashouou
          + "has none of the specified attributes.",
          154);
        return false;
      }
      // Only the chosen id was requested, so a missing attribute returns false here without
      // logging.
      Attribute attr = attrs.get(attrIds[0]);
      if( attr == null) {
        return false;
      }
      // Only the first value of the attribute is used, and any further CRL values in the entry are
      // ignored.
      byte[] crlVal = (byte[]) attr.get();
      if( crlVal == null) {
        Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR", "null byteArr crlVal"
                  ,166);
        return false;
      }
      else {
        FileOutputStream fos = null;
        try {
          // An existing file at localName is overwritten. A write error is logged and returns
          // false.
          fos = new FileOutputStream(localName);
          fos.write(crlVal);
          fos.close();
          Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "INF",
          "Saved certificateRevocationList at "
          + localName + " of size" + crlVal.length,
          177);
        }
        catch( Exception e) {
         Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR", e.getMessage()
                    ,182);
         return false;
        }
        finally {
          // Closing again in finally covers the path where write throws before the close in the
          // try.
          if( fos != null) {
            try {
              fos.close();
            }
            catch( IOException e) {
            }
          }
        }
      }
    }
    catch( NamingException e) {
    	Logger.log("lannenor.util.transport", "LDAPCRLRetrieval.pj", "ERR", e.getMessage()
                     ,195);
      return false;
    }
    finally {
      // The directory context is closed on every exit path, including the early returns above.
      if( dircontext != null) {
        try {
          dircontext.close();
        }
        catch( NamingException e) {
        }
      }
    }
    return true;
  }

}
