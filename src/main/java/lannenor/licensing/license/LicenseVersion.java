/*
 * Declares the license version as an ASN integer type, with named constants VERSION_0 through
 * VERSION_4 for the values zero to four.
 */
package lannenor.licensing.license;

public class LicenseVersion extends lannenor.asn.basictypes.ASNInteger
{
	public static final lannenor.asn.util.TagInfo _self = new lannenor.asn.util.TagInfo(-1,-1,-1,0,"",32);
	 public static final int   		VERSION_0 = 0;     
	 public static final int         VERSION_1 = 1;   
	 public static final int 		VERSION_2 = 2;  
	 public static final int 		VERSION_3 = 3;  
	 public static final int		VERSION_4 = 4;  	 
}
