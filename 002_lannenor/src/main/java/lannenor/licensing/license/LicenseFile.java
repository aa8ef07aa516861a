package lannenor.licensing.license;

public class LicenseFile implements lannenor.asn.basictypes.ASNValue
{
	public static final lannenor.asn.util.ASNTagDescriptor _self = new lannenor.asn.util.ASNTagDescriptor(-1,-1,-1,0,"",10);
	   
    public LicenseVersion m_version;
	public lannenor.asn.basictypes.ASNOctetString m_fileHash;
	public RenewalDetails m_counterAndRenewalDetails;
	 //Note:
	//The LicenseVersion is used to hold the version of the license file being used.
	//Possible values are VERSION_0 to VERSION_4.

	 public LicenseFile()
	 {
	 }
	 
	   public static final lannenor.asn.util.ASNTagDescriptor[] _fields = {
           new lannenor.asn.util.ASNTagDescriptor(-1,-1,-1,0,"m_version",-1),
           new lannenor.asn.util.ASNTagDescriptor(-1,-1,-1,0,"m_fileHash",-1),
           new lannenor.asn.util.ASNTagDescriptor(-1,-1,-1,0,"m_counterAndRenewalDetails",-1)
     };
}
