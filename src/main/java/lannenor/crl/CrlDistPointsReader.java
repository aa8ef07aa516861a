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
 * This class can be used to get the crldp extension from certificate
 */
public class CrlDistPointsReader {
       
    /**
     * Holder's declaring class is this class, so declaringClassName holds
     * "lannenor.crl.CrlDistPointsReader".
     */
    static Holder holder=new Holder();
    public static String declaringClassName = holder.getClass().getDeclaringClass().getName(); 
	static Class watermarkClass=null;
	public static IWaterMark waterMark=null;
	/* get and check the valid watermark in the class */
	static{
		try {
			watermarkClass=new WMDummy().checkwm();
			waterMark=(IWaterMark)watermarkClass.newInstance();
		}catch(Exception e){
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}
	/**
	 * This constructor reads the watermark of the class.
	 */
	public CrlDistPointsReader(){
		IWaterMark mark = waterMark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}
    
    /**
     * This method decode the Certificate DER data and returns the 
     * associated CrlDistributionPoints fields.
     * 
     * @param content the bytes containing the PKIX Certificate data.
     */
    public String[] getDistributionPointUrls(byte[] content)throws Exception {             
    	    	
        ASNTypeConstants decodedObject=null;
        String ASNCertificateClassName="lannenor.asn.gentypes.pkix1explicit88.ASNCertificate";
    
        // The certificate object is created by class name through reflection; the cast at the
        // decode step only succeeds because this name is ASNCertificate.
        Class asnClass=Class.forName(ASNCertificateClassName);
        decodedObject=(ASNTypeConstants)asnClass.newInstance();
        
        // A null content array fails here with a NullPointerException from content.length, before
        // any decoding.
        DataContainer dataContainer = new DataContainer(content,content.length);
            
        // Decoding runs in two steps: the DER bytes are first parsed into a node tree, then
        // decodeInto fills the certificate object's fields.
        AsnNode asnCodec = AsnNode.decode(CodecRegistry.derCodec, dataContainer);            
        asnCodec.decodeInto(decodedObject);
        Logger.log("lannenor.crl", "GetCrldpext.pj", "info", "decode successful", 91);
        ASNCertificate decodedCert = (ASNCertificate) decodedObject;
        
        // -1 means no CRL distribution points extension has been seen yet; it stays -1 if the
        // certificate has none.
        int fLocation = -1;
        String[] distpoints = new String[4];
        // Collects name strings across all distribution points in visiting order, later copied
        // into the returned array.
        Vector v = new Vector();
         
        //Starting processing the extensions.
     
        for (int i=0; i<decodedCert.m_tbsCertificate.m_extensions.m_val.length; i++) {
            if (decodedCert.m_tbsCertificate.m_extensions.m_val[i].m_extnID.m_val.length != 4) {
                continue;
            }
            int[] extension = decodedCert.m_tbsCertificate.m_extensions.m_val[i].m_extnID.m_val;
            // No break follows a match, so if several extensions carry this OID, the last one's
            // index wins.
            if ((extension[0] == 2) && (extension[1] == 5) && (extension[2] ==  29) && (extension[3] == 31)) {
                 fLocation = i;
            }
         }
            
        // check if an extension of CRLDistributionPoints was found.
         if (fLocation != -1) {
                        
             // The extension value holds its own DER encoding, so it is decoded separately from
             // the certificate, using a fresh container.
             byte[] ztmp = decodedCert.m_tbsCertificate.m_extensions.m_val[fLocation].m_extnValue.getBytes2();
             DataContainer dTemp = new DataContainer(ztmp, ztmp.length);
     
             ASNTypeConstants decodedObjectCRLdp=null;
             Class crlDpClass=Class.forName("lannenor.asn.gentypes.pkix1implicit88.ASNCRLDistPoints");
             decodedObjectCRLdp=(ASNTypeConstants)crlDpClass.newInstance();
             AsnNode newDecoder = AsnNode.decode(CodecRegistry.derCodec, dTemp);
                            
             newDecoder.decodeInto(decodedObjectCRLdp);
             
             ASNCRLDistPoints cdps = (ASNCRLDistPoints)decodedObjectCRLdp;
             Logger.log("lannenor.crl", "GetCrldpext.pj", "info", "decode crldpextensions successful", 121);
                            
             // An empty sequence is only logged; v stays empty and the method falls through to the
             // single-space result.
             if (cdps.m_val.length <= 0) {
                 Logger.log("lannenor.crl", "GetCrldpext.pj", "info", "No crldp extension found", 183);
             } else {
                                        
                 for (int i=0; i<cdps.m_val.length; i++) {
                                            
                     // Choice index 0 selects the fullName form; any other form of distribution
                     // point adds nothing.
                     switch (cdps.m_val[i].m_distributionPoint._index) {
                         case 0: {
                                                      
                                for (int j=0; j<cdps.m_val[i].m_distributionPoint.m_fullName.m_val.length; j++) {
                                                                
                                    // Index 6 reads the URI, 2 the DNS name, 1 the e-mail name and
                                    // 7 the IP address; other name kinds are dropped. For example,
                                    // a point with one URI and one directory name adds a single
                                    // string.
                                    switch (cdps.m_val[i].m_distributionPoint.m_fullName.m_val[j]._index) {
                                        case 6:
                                           v.addElement(cdps.m_val[i].m_distributionPoint.m_fullName
                                                    .m_val[j].m_uniformResourceIdentifier.getString());
                                           break;
                                        case 2:
                                           v.addElement(cdps.m_val[i].m_distributionPoint.m_fullName
                                                    .m_val[j].m_dNSName.getString());
                                           break;
                                        case 1:
                                            v.addElement(cdps.m_val[i].m_distributionPoint.m_fullName
                                                    .m_val[j].m_rfc822Name.getString());
                                            break;
                                        case 7: 
                                            v.addElement(cdps.m_val[i].m_distributionPoint.m_fullName
                                                   .m_val[j].m_iPAddress.getString());
                                            break;    
                           
                                            default:
                                                break;
                                        }
                                    }              
                                        
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            }          
                        }
             // With three names collected, a three-element array is returned in the same order.
             // This branch is reached even when no extension was found.
             if (v.size() != 0){
                  Logger.log("lannenor.crl", "GetCrldpext.pj", "info", "No of distribution points found : " + v.size(), 190);
                                         
                  distpoints = new String[v.size()];
            
                  for (int dp=0; dp < v.size();dp++) {
                        distpoints[dp] = (String)v.get(dp); 
                  }
             } else {   	 
                  // An empty result is a one-element array containing a single space, never an
                  // empty array or null, so callers must test for that value.
                  distpoints = new String[1];
                  distpoints[0] = " ";
             }
                
             return distpoints; 
         }
    
    /**
     * Exists only so that declaringClassName can be obtained through getDeclaringClass on an
     * instance.
     */
    static class Holder { }
    
}
