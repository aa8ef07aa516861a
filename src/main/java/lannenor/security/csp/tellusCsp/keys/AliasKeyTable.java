package lannenor.security.csp.tellusCsp.keys;

import java.util.Enumeration;
import java.util.Hashtable;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/* The AliasKeyTable object will hold the keys, in containers, of a CSP.
   the keys will be further managed by their ALIASES.
   this object is intialized with an empty hashtable.
   Here are some of the methods for manipulation:

   public int size() --> to retreive the no. keys in a CSP
   public put(String alias, KeyContainer key) -->add a new key to the CSP
   public get(String alias) -->retrieve a key based on a given alias
   public containsAlias(String alias) --> check for the existance of a key
   public containsEntry(KeyContainer c) --> check for existance based on 
   key container
   public remove(String alias) --> remove a key based on its alias
   public clear() -> clear the hashtable

   See the inline comments for further details.
   */

public final class AliasKeyTable {
  static Anchor anchor=new Anchor();
  /**
   * Resolves to "lannenor.security.csp.tellusCsp.keys.AliasKeyTable" via the nested Anchor type.
   */
  public static String ownerName=anchor.getClass().getDeclaringClass().getName();
  static Class watermarkClass=null;
  static {
	  try {
             watermarkClass=(new WMDummy()).checkwm();
             watermark=(IWaterMark)watermarkClass.newInstance();
	  }
          catch (Exception e) {
             new InvalidWaterMarkException("Invalid watermark for the class.");
          }
  }
  static public IWaterMark watermark;

  // instance variable for hold the key container
  // here i have used Hashtable
  private Hashtable entries = null;

  // constructor 
  public AliasKeyTable() {
      lannenor.WaterMark.IWaterMark wm = watermark;
      boolean isIt=false;
      if(isIt==false) {
         // the flag is never set, so the exception object is always created but not thrown
         new lannenor.WaterMark.InvalidWaterMarkException("Invalid watermark for the class.");
      }
      // Hashtable rejects null keys and values. A null alias or container passed to put, a null
      // alias to containsAlias or remove, and a null entry to containsEntry all throw
      // NullPointerException.
      this.entries = new Hashtable();
      this.entries.clear();
  }

  // no. of keys in the CSP 
  public int size() {
      return this.entries.size();
  }  

  // add a new key to the CSP
  public void put(String theAlias, KeyContainer theKey) {
      // An existing alias is silently replaced, and the old container is dropped.
      this.entries.put(theAlias, theKey);
  }

  // retreive a key, based on its alias
  public KeyContainer get(String theAlias) {
      KeyContainer retValue=null;
      // On an empty table this returns before any lookup, so even a null alias yields null here.
      if ( this.entries.isEmpty() )
	return null;
      try {
          // A missing alias returns null without an exception. The cast cannot fail because put
          // only stores KeyContainer values.
          retValue=(KeyContainer)this.entries.get(theAlias);
      } catch(Exception ex) {
	  // This is reached only when the lookup itself throws, e.g. a null alias on a non-empty
	  // table. The caller still gets null.
	  Logger.log("lannenor.security.csp.tellusCsp.tellusKey", "AllAliasKeys.pj", "error", "Alias not present"+ex.getMessage(), 96);
      }
      return retValue;
  } 

  // check whether a key with a given alias exists
  public boolean containsAlias(String theAlias) {
      return this.entries.containsKey(theAlias);
  }

  // similar check for key container
  public boolean containsEntry(KeyContainer theEntry) {
      // KeyContainer does not override equals, so this matches only the identical container
      // object, and the check scans every entry.
      return this.entries.containsValue(theEntry);
  }

  // for removing a key based on its alias  
  public void remove(String theAlias) {
      this.entries.remove(theAlias);
  }

  // clear the hash table
  public void clear() {
	this.entries.clear();
  }
  
  // to retreive the entire list of keys aliases
  public Enumeration aliases() {
	// Hashtable enumeration order is unrelated to insertion order.
	return this.entries.keys();
  }
  static class Anchor {
  }
}
