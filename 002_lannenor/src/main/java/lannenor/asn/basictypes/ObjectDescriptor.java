package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagDescriptor;

/**
 * The value handling comes from GraphicString; this class only changes the static fields and the
 * descriptor.
 */
public class ObjectDescriptor extends GraphicString
{
    /**
     * anchor must precede ownerName; static initialisers run in text order, and swapped, anchor
     * would be null.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor is nested here, so ownerName names ObjectDescriptor and hides GraphicString's.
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

    public ObjectDescriptor()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }
    
    public ObjectDescriptor(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public ObjectDescriptor(String str) throws ASNException
    {
        super(str);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public ObjectDescriptor(byte [] bytes, String encoding) 
    throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    /**
     * 7 matches the ASN.1 universal tag number for ObjectDescriptor. Static fields bind by
     * declared type, so GraphicString._self still reads 25.
     */
    public static final TagDescriptor _self = 
        new TagDescriptor
        (
            0, 
            0, 
            7, 
            0x00000024, 
            "", 
            0x00000020
        );
}
