package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * Repeats the per-class static setup because statics are not inherited per subclass; value
 * handling is ASNBaseType's.
 */
public class T61String extends ASNBaseType
{
    /**
     * anchor must precede ownerName; static initialisers run in text order, and swapped, anchor
     * would be null.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor's declaring class is T61String, so UntaggedT61String needs its own Anchor.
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

    public T61String()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }
    
    public T61String(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public T61String(String str) throws ASNException
    {
        super(str);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public T61String(byte [] bytes, String encoding) 
    throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    /**
     * 20 matches the ASN.1 universal tag number for T61String.
     */
    public static final TagInfo _self = 
        new TagInfo
        (
            0, 
            0,
            20, 
            0x00000024, 
            "", 
            0x00000020
        );
}
