package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagDescriptor;

/**
 * Value handling is ASNOctetString's; ObjectDescriptor extends this class and hides its statics.
 */
public class GraphicString extends ASNOctetString
{
    /**
     * anchor must precede ownerName; static initialisers run in text order, and swapped, anchor
     * would be null.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor's declaring class is GraphicString, so ObjectDescriptor needs its own Anchor.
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
    
    public GraphicString()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }
    
    public GraphicString(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public GraphicString(String str) throws ASNException
    {
        super(str);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public GraphicString(byte [] bytes, String encoding) 
    throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    /**
     * 25 matches the ASN.1 universal tag number for GraphicString.
     */
    public static final TagDescriptor _self = 
        new TagDescriptor
        (
            0, 
            0, 
            25, 
            0x00000024, 
            "", 
            0x00000020
        );
}
