package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagDescriptor;

/**
 * Each constructor delegates to the matching IA5String one, so input is reduced to US-ASCII there.
 */
public class PrintableString extends IA5String
{
    /**
     * anchor must precede ownerName; static initialisers run in text order, and swapped, anchor
     * would be null.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor is nested here, so ownerName names PrintableString and hides IA5String's.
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

    public PrintableString()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public PrintableString(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public PrintableString(String init) throws ASNException
    {
        super(init);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public PrintableString(byte [] bytes, String encoding) throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }  

    /**
     * 19 matches the ASN.1 universal tag number for PrintableString; access through IA5String
     * still reads 22.
     */
    public static final TagDescriptor _self = 
        new TagDescriptor
        (
            0, 
            0, 
            19, 
            0x00000024, 
            "", 
            0x00000020
        );
}
