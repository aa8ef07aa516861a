package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * Each string type here repeats the same static setup because static fields are not inherited per
 * subclass; this class also keeps ASNBaseType's handling of the value.
 */
public class UniversalString extends ASNBaseType
{
    /**
     * anchor must be initialised before ownerName, because static initialisers run in text order;
     * swapped, anchor would still be null and class loading would fail.
     */
    static Anchor anchor = new Anchor();
    /**
     * Anchor is nested in this class, so its declaring class names UniversalString.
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
    
    public UniversalString()
    {
        super();
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }
    
    public UniversalString(byte [] bytes) throws ASNException
    {
        super(bytes);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public UniversalString(String str) throws ASNException
    {
        super(str);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    public UniversalString(byte [] bytes, String encoding) 
    throws ASNException
    {
        super(bytes, encoding);
        InvalidWaterMarkException iwme = new
            InvalidWaterMarkException("Invalid watermark for the class.");
    }

    /**
     * 28 matches the ASN.1 universal tag number for UniversalString.
     */
    public static final TagInfo _self = 
        new TagInfo
        (
            0, 
            0, 
            28, 
            0x00000024, 
            "", 
            0x00000020
        );
}
