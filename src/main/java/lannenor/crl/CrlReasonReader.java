package lannenor.crl;

import java.security.cert.X509CRLEntry;
import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.basictypes.ASNBaseType;
import lannenor.asn.basictypes.AsnNode;
import lannenor.asn.gentypes.pkix1implicit88.ASNCRLReason;
import lannenor.asn.util.ASNDecodeException;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.CodecRegistry;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * This takes in a X509CRLEntry, and returns the revocation reason stored in
 * the X509CRLEntry, if a reason was provided. Also such reason is converted into it
 * text format.
 */

public class CrlReasonReader
{

    /**
     * This throws a NoCRLReasonPresentException if a reason code is not present
     * in the given X509CRLEntry.
     * 
     * @param crl the X509CRLEntry from which the reason is to be read. 
     * @throws NoCRLReasonPresentException
     * @throws DataContainerException
     * @throws ASNException
     * @throws ASNDecodeException
     * @return the int version of the reason provided.
     */
    public int getReasonCode(X509CRLEntry crl) throws NoCRLReasonPresentException, DataContainerException, ASNException, ASNDecodeException
    {
        /* Reason is stored as '2 5 29 21'. */
        byte[] contents = crl.getExtensionValue("2.5.29.21");
        
        /* If contents is null, this means that reason is not available. */
        if (contents == null || contents.length == 0)
            throw new NoCRLReasonPresentException(messages.getString("IDS_EXCP_NA"));
        
        /* Now we need to decode. */
        ASNBaseType bt = new ASNBaseType();

        // getExtensionValue returns the extension value wrapped in a DER OCTET STRING, so this
        // first decode only strips that wrapper.
        DataContainer dc = new DataContainer(contents, contents.length);
        AsnNode codec = AsnNode.decode(CodecRegistry.derCodec,
                dc);
        codec.decodeInto(bt);
        
        /* 
         * Yet another decode often to reach the place where reason is actually
         * stored.
         */
        ASNCRLReason reason = new ASNCRLReason();
        // The second decode reads the CRLReason enumeration from the unwrapped bytes.
        dc = new DataContainer(bt.getString().getBytes(), bt.getString().length());
        codec = AsnNode.decode(CodecRegistry.derCodec,
                dc);
        codec.decodeInto(reason);
        
        // The value is returned as decoded, so it may be a code that getReasonText does not know.
        return reason.m_val;
    }
  
    
    /**
     * This takes in an integer reason code assignment and returns a textual equivalent
     * of that.
     * 
     * @param reasonCode the integer reason code
     * @return the textual equivalent of that reason code, as follows:
     *         <pre>
     *         [0] unspecified (0),
     *         [1] keyCompromise (1),
     *         [2] cACompromise (2),
     *         [3] affiliationChanged (3),
     *         [4] superseded (4),
     *         [5] cessationOfOperation (5),
     *         [6] certificateHold (6),
     *              -- value 7 is not used
     *         [8] removeFromCRL (8),
     *         [9] privilegeWithdrawn (9),
     *         [10] aACompromise (10), if none is found, then it returns the unrecognized reason text
     *         </pre>
     * 
     */
    public String getReasonText(int reasonCode)
    {
        String output;
        
        // Codes follow the CRLReason enumeration. Value 7 and any other unknown value fall to
        // default and give the unrecognized text. Each key must exist in the bundle, or getString
        // throws MissingResourceException.
        switch (reasonCode) {
            case 0: 
                output = messages.getString("IDS_RCS_UNSPEC"); 
                break;
            case 1:
                output = messages.getString("IDS_RCS_KEYCOMP"); 
                break;
            case 2: 
                output = messages.getString("IDS_RCS_CACOMP"); 
                break;
            case 3:
                output = messages.getString("IDS_RCS_AFFILCHNG");
                break;
            case 4:
                output = messages.getString("IDS_RCS_SUPERSEDED");
                break;
            case 5:
                output = messages.getString("IDS_RCS_CESSOP");
                break;
            case 6:
                output = messages.getString("IDS_RCS_CERTHOLD");
                break;
                
                /* Value 7 is not used. */
                
            case 8:
                output = messages.getString("IDS_RCS_REMFRMCRL");
                break;
            case 9:
                output = messages.getString("IDS_RCS_PRIVWITHDRAWN");
                break;
            case 10:
                output = messages.getString("IDS_RCS_AACOMP");
                break;
            default:
                output = messages.getString("IDS_RCS_UNRECOG");
                break;
        }
        
        return output;
    }
    
    /**
     * This takes in a X509CRLEntry, reads the reason code from it, converts that into
     * textual equivalent.
     * 
     * @param crl the X509CRLEntry from which the reason is to be read. 
     * @throws NoCRLReasonPresentException
     * @throws DataContainerException
     * @throws ASNException
     * @throws ASNDecodeException
     * @return the textual equivalent of that reason code, as follows:
     *         <pre>
     *         [0] unspecified (0),
     *         [1] keyCompromise (1),
     *         [2] cACompromise (2),
     *         [3] affiliationChanged (3),
     *         [4] superseded (4),
     *         [5] cessationOfOperation (5),
     *         [6] certificateHold (6),
     *              -- value 7 is not used
     *         [8] removeFromCRL (8),
     *         [9] privilegeWithdrawn (9),
     *         [10] aACompromise (10), if none is found, then it returns the unrecognized reason text
     *         </pre>
     * 
     */
    public String getReasonTextFromEntry(X509CRLEntry crl) throws NoCRLReasonPresentException, DataContainerException, ASNException, ASNDecodeException
    {
        // Exceptions from getReasonCode pass through, including NoCRLReasonPresentException when
        // the entry has no reason.
        return getReasonText(getReasonCode(crl));
    }
    
    static class Holder { }
    
    /**
     * Static fields initialize in textual order, so holder and declaringClassName must stay above
     * messages. The bundle base name is "lannenor.crl.CrlReasonReader" with the default locale
     * at class load, and a missing bundle fails class initialization.
     */
    static Holder holder = new Holder();
    public static String declaringClassName = holder.getClass().getDeclaringClass().getName(); 
    public static ResourceBundle messages = ResourceBundle.getBundle(declaringClassName, Locale.getDefault()); 
    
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
	public CrlReasonReader(){
		IWaterMark mark = waterMark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}
}
