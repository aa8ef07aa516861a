/*
 * Pulls the CRL distribution point names out of a DER-encoded X.509 certificate. The certificate
 * bytes are decoded with the DER codec into an ASNCertificate, and its extensions are scanned for
 * OID 2.5.29.31. That extension's value bytes are then decoded a second time, as CRLDistPoints.
 * The string form of each supported GeneralName under a fullName distribution point is collected
 * in order. The names come back as a String array, which holds a single space when none were
 * found.
 */
package lannenor.crl;

import java.util.Vector;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNTypeConstants;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.pkix1explicit88.ASNCertificate;
import lannenor.asn.gentypes.pkix1implicit88.ASNCRLDistPoints;
import lannenor.asn.util.CodecRegistry;
import lannenor.util.DataContainer;

/**
 * Extract the crl distributions points using the ASN compiler
 *
 */

public class CrlDistPointExtractor
{
    //Watermark check
    static ExtractorMarker marker = new ExtractorMarker();
    public static String className = marker.getClass().
        getDeclaringClass().getName();
    static Class markerClass = null;
    public static IWaterMark watermark = null;
    static
    {
        try
        {
            WMDummy in = new WMDummy();
            markerClass = in.checkwm();
            watermark = (IWaterMark)markerClass.newInstance();
        }catch(Exception e)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    public CrlDistPointExtractor()
    {
        boolean resultmrk = false;
        if(!resultmrk)
            new InvalidWaterMarkException("Invalid watermark for the class.");
    }
    public String [] extractDistributionPoints(byte[] derCert) throws Exception
    {
        String certFile = "lannenor.asn.gentypes.pkix1explicit88.ASNCertificate";
	ASNCertificate x509CertValue= null;

        // The certificate type is created by reflection from its class name and filled in by
        // decodeInto. It is later cast to ASNCertificate, so the name must stay in step with that
        // cast.
        ASNTypeConstants value = (ASNTypeConstants) Class.forName(certFile).newInstance();

        DataContainer buffer = new DataContainer(derCert, derCert.length);
        // AsnNode.decode parses the raw DER into a node tree, and decodeInto then maps that tree
        // onto the typed fields. Both steps must run before any m_ field is read.
        AsnNode node = AsnNode.decode(CodecRegistry.derCodec, buffer);
        node.decodeInto(value);

        Logger.log("lannenor.crl","GetCrldpext.pj","info","decode successful",91);

        x509CertValue = (ASNCertificate)value;

        Vector crldpvector = new Vector();
        // -1 means "no extension found". The loop does not stop on a match, so if the OID occurs
        // more than once, the last occurrence is the one used.
        int crldpExtensionIndex = -1;
        int[] crldpOID = {2,5,29,31};

	for (int nloop = 0; nloop < x509CertValue.m_tbsCertificate.
            m_extensions.m_val.length;nloop++){

	    // The length check guards the four index reads below. It also rejects longer OIDs that
	    // begin with 2.5.29.31.
	    if (x509CertValue.m_tbsCertificate.m_extensions.m_val[nloop].m_extnID.m_val.length == 4){
		if ( (x509CertValue.m_tbsCertificate.m_extensions.m_val[nloop].
                        m_extnID.m_val[0] == crldpOID[0] ) &&
                        (x509CertValue.m_tbsCertificate.m_extensions.m_val[nloop].
                        m_extnID.m_val[1] == crldpOID[1]) &&
                        (x509CertValue.m_tbsCertificate.m_extensions.m_val[nloop].
                        m_extnID.m_val[2] == crldpOID[2]) &&
                        (x509CertValue.m_tbsCertificate.m_extensions.m_val[nloop].
                        m_extnID.m_val[3] == crldpOID[3])){
		    crldpExtensionIndex = nloop;
		}
	    }
	}

	if (crldpExtensionIndex != -1){
	    	// The extension value is itself DER. Its bytes are wrapped in a fresh container and
	    	// decoded as a separate structure.
	    	byte[] extnData = x509CertValue.m_tbsCertificate.m_extensions.
                    m_val[crldpExtensionIndex].m_extnValue.getBytes2();

                DataContainer newbuffer = new DataContainer(extnData, extnData.length);

		ASNTypeConstants extn= (ASNTypeConstants) Class.forName("lannenor.asn.gentypes.pkix1implicit88.ASNCRLDistPoints").newInstance();
		AsnNode newnode = AsnNode.decode(CodecRegistry.derCodec, newbuffer);
		newnode.decodeInto(extn);

		ASNCRLDistPoints crldpExtnData = (ASNCRLDistPoints)extn;

        	Logger.log("lannenor.crl","GetCrldpext.pj","info",
                        "decode crldpextensions successful",121);
		// This else is tied to an empty distribution point list, not to a missing extension. A
		// certificate without the extension logs nothing here.
		if (crldpExtnData.m_val.length >0){

                    for(int mainCount =0; mainCount < crldpExtnData.m_val.length;
                            mainCount++){

			// Only choice index 0 (fullName) is read. Any other DistributionPointName choice falls
			// into default and adds nothing.
			switch (crldpExtnData.m_val[mainCount].m_distributionPoint._index) {
			case 0: {
			  // fullName

			  for(int uniformCount =0; uniformCount < crldpExtnData.
                              m_val[mainCount].m_distributionPoint.
                              m_fullName.m_val.length; uniformCount++){
			  	// GeneralName choices 1, 2, 6 and 7 are kept as strings; all other choices are
			  	// skipped. Example: a fullName holding a URI and a directoryName adds only the
			  	// URI.
			  	switch (crldpExtnData.m_val[mainCount].m_distributionPoint.
                                    m_fullName.m_val[uniformCount]._index) {
				case 1: {

                              crldpvector.addElement(crldpExtnData.m_val[mainCount].
                              m_distributionPoint.m_fullName.m_val[uniformCount].
                              m_rfc822Name.getString()) ;
				  break;
				}
				case 2: {

                              crldpvector.addElement(crldpExtnData.m_val[mainCount].
                              m_distributionPoint.m_fullName.m_val[uniformCount].
                              m_dNSName.getString()) ;
				  break;
				}
				case 6: {

                              crldpvector.addElement(crldpExtnData.m_val[mainCount].
                              m_distributionPoint.m_fullName.m_val[uniformCount].
                              m_uniformResourceIdentifier.getString()) ;

				  break;
				}
				case 7: {

                              crldpvector.addElement(crldpExtnData.m_val[mainCount].
                              m_distributionPoint.m_fullName.m_val[uniformCount].
                              m_iPAddress.getString()) ;
				  break;
				}
				default:
				}
			}
			  break;
			}
			default:
			}

				    // end of the for loop
                    }
        }else {

           Logger.log("lannenor.crl","GetCrldpext.pj","info",
                        "No crldp extension found",183);
        }
          // end of crldpExtensionIndex != -1
	}

        String [] distributionPtStr;
        // The Vector holds only Strings, so each cast below succeeds.
        if(crldpvector.size() != 0 ){

            Logger.log("lannenor.crl","GetCrldpext.pj","info","No of distribution points found : " + crldpvector.size(),190);
            distributionPtStr = new String[crldpvector.size()];

            for(int i = 0; i < crldpvector.size(); i++){
                distributionPtStr[i]= (String) crldpvector.get(i);
            }

        }
        else {
            // An empty result becomes a one-element array holding " ". Callers therefore always
            // get a length of at least 1 and must test for the space.
            distributionPtStr = new String[1];
            distributionPtStr[0]= " ";

        }

        return(distributionPtStr);
    }

    static class ExtractorMarker{}
}
