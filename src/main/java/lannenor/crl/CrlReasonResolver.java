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
 * Resolves reason codes and translates them into text according to the
 * default locale.  If the reason code is not present, throws an exception
 *
 */

public class CrlReasonResolver
{
    //Add the watermark
    static ReasonMarker marker = new ReasonMarker();
    public static String className = marker.getClass().
        getDeclaringClass().getName();
    /**
     * The bundle is named after this class, since className is the declaring class of the marker.
     * If no bundle of that name exists, getBundle throws during static initialization and the
     * class cannot be loaded.
     */
    public static ResourceBundle messages =
        ResourceBundle.getBundle(className,
        Locale.getDefault());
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
    //End of watermark check
    public CrlReasonResolver()
    {
        boolean resultmrk = false;
        if(!resultmrk)new InvalidWaterMarkException("Invalid watermark for the class.");
    }

    //This function obtains the reason code of the given CRL entry
    public int getReasonCode(X509CRLEntry crlEntry)
        throws NoCRLReasonPresentException, DataContainerException,
        ASNException, ASNDecodeException
    {
        // getExtensionValue returns null when the entry has no reason extension. That case becomes
        // NoCRLReasonPresentException, so the decoding below always has bytes to work on.
        byte[] ext_value = crlEntry.getExtensionValue("2.5.29.21");
        if (ext_value == null || ext_value.length == 0)
        {
              throw new NoCRLReasonPresentException(messages.getString(
                  "IDS_EXCP_NA"));
        }

        ASNBaseType encDecder = new ASNBaseType();

        DataContainer encDecBuff = new DataContainer(ext_value, ext_value.length);

        AsnNode node = AsnNode.decode(CodecRegistry.derCodec, encDecBuff);
        // This first pass only removes the OCTET STRING wrapper that getExtensionValue keeps
        // around the extension value.
        node.decodeInto(encDecder);

        ASNCRLReason crlReason = new ASNCRLReason();

        // The unwrapped content is turned back into bytes and decoded again, this time into the
        // CRLReason type. Only this second decode yields the number.
        encDecBuff = new DataContainer (encDecder.getString().getBytes(),
           encDecder.getString().length());
        node = AsnNode.decode(CodecRegistry.derCodec, encDecBuff);
        node.decodeInto(crlReason);

        return ( (int) (crlReason.m_val));

    }

    public String getReasonText(int nCode)
    {
       String messageString;

       // Code 7 is not a reason value in the X.509 CRLReason enumeration, so it has no case. Both
       // 7 and any value above 10 fall to default and give the "unrecognized" text.
       switch (nCode)
       {
              case 0:
                        // unspecified
                        messageString = messages.getString(
                          "IDS_RCS_UNSPEC");
                        break;
              case 1:
                        // keycompromise
                        messageString = messages.getString(
                          "IDS_RCS_KEYCOMP");
                        break;
              case 2:
                        // cacompromise
                        messageString = messages.getString(
                          "IDS_RCS_CACOMP");
                        break;
              case 3:
                        // affilationchanged
                        messageString = messages.getString(
                          "IDS_RCS_AFFILCHNG");
                        break;
              case 4:
                        // superseded
                        messageString = messages.getString(
                          "IDS_RCS_SUPERSEDED");
                        break;
              case 5:
                        // cessationofoperaion
                        messageString = messages.getString(
                          "IDS_RCS_CESSOP");
                        break;
              case 6:
                        // certificatehold
                        messageString = messages.getString(
                          "IDS_RCS_CERTHOLD");
                        break;
              case 8:
                        // removefromcrl
                        messageString = messages.getString(
                          "IDS_RCS_REMFRMCRL");
                        break;
              case 9:
                        // priviledgewithdrawn
                        messageString = messages.getString(
                          "IDS_RCS_PRIVWITHDRAWN");
                        break;
              case 10:
                        // aacompromise
                        messageString = messages.getString(
                          "IDS_RCS_AACOMP");
                        break;
              default:
                        // Every branch calls getString, which throws MissingResourceException if
                        // the bundle lacks that key.
                        messageString = messages.getString(
                          "IDS_RCS_UNRECOG");
                        break;
       }

       return (messageString);
    }

    // This function returns a reason description
    public String getReasonDescription(X509CRLEntry crlEntry)
        throws NoCRLReasonPresentException, DataContainerException,
        ASNException, ASNDecodeException
    {
        // Exceptions from getReasonCode propagate, so getReasonText is reached only when a reason
        // code was actually decoded.
        return(getReasonText(getReasonCode(crlEntry)));
    }
    //End of the get reason description


    //Add the class for watermark
    static class ReasonMarker
    {}
}
