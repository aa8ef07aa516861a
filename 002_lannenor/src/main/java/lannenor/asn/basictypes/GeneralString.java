package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagDescriptor;

/**
 * Repeats the per-class static setup because statics are not inherited per subclass; value
 * handling is ASNOctetString's.
 */
public class GeneralString extends ASNOctetString
{
    /**
     * anchor must precede ownerName; static initialisers run in text order, and swapped, anchor
     * would be null.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor is nested here, so its declaring class names GeneralString.
     */
    public static String ownerName =
        anchor.getClass().getDeclaringClass().getName();
    static Class watermarkClass = null;
    public static IWaterMark watermark = null;
    static
    {
        // Any exception leaves watermark null without stopping class loading.
        try
        {
            WMDummy dummy = new WMDummy();
            watermarkClass = dummy.checkwm();
            watermark = (IWaterMark)watermarkClass.newInstance();
        } 
        catch (Exception e)
        {
            // The exception is only created, never thrown
            InvalidWaterMarkException iwme = new
                InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    static class Anchor
    {
        
    }
    
    public GeneralString()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }
    
    public GeneralString(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public GeneralString(String str) throws ASNException
    {
        super(str);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public GeneralString(byte [] bytes, String encoding) 
    throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    /**
     * 27 matches the ASN.1 universal tag number for GeneralString.
     */
    public static final TagDescriptor _self = 
        new TagDescriptor
        (
            0, 
            0, 
            27, 
            0x00000024, 
            "", 
            0x00000020
        );
}
