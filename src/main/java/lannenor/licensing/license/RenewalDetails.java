/*
 * Holds renewal details in four public fields (a boolean flag, a Uid, an IA5 string and a
 * CounterList), with static tag descriptors that name each field.
 */
package lannenor.licensing.license;

import lannenor.licensing.model.CounterList;
import lannenor.licensing.model.Uid;

public class RenewalDetails implements lannenor.asn.basictypes.ASNTypeConstants
{
	public static final lannenor.asn.util.TagInfo _self = new lannenor.asn.util.TagInfo(-1,-1,-1,0,"",10);
	   public lannenor.asn.basictypes.ASNBoolean m_changeServeType;
	   public Uid m_uid;
	   public lannenor.asn.basictypes.IA5String m_serverSerialLicNumber;
	   public CounterList m_listOfCounters;

	       public RenewalDetails() 
	   { 
		   }

	   /**
	    * The entries name the fields in their declaration order, and only the entry for
	    * m_serverSerialLicNumber passes 1 rather than 0 as its fourth argument.
	    */
	   public static final lannenor.asn.util.TagInfo[] _fields = {
           new lannenor.asn.util.TagInfo(-1,-1,-1,0,"m_changeServeType",-1),
           new lannenor.asn.util.TagInfo(-1,-1,-1,0,"m_uid",-1),
           new lannenor.asn.util.TagInfo(-1,-1,-1,1,"m_serverSerialLicNumber",-1),
           new lannenor.asn.util.TagInfo(-1,-1,-1,0,"m_listOfCounters",-1)
      };
}
