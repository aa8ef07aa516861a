/*
 * Holds shared codec instances, one DERCodec and one BERCodec, in public static fields. At class
 * load it asks WMDummy for a watermark class and keeps an instance of it in watermark.
 */
package lannenor.asn.util;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class CodecRegistry
{

    static class NameAnchor{};
    static NameAnchor nameAnchor = new NameAnchor();
    static public String className = nameAnchor.getClass().getDeclaringClass().getName();
    
    static Class watermarkClass = null;
    
    static public IWaterMark watermark = null;
    
    static {
        try {
            // checkwm supplies the class to instantiate; any exception from it or from newInstance
            // is caught below, and watermark then stays null.
            watermarkClass = ((new WMDummy()).checkwm());
            watermark = (IWaterMark) watermarkClass.newInstance();
        }
        catch ( Exception e )
        {
            new InvalidWaterMarkException( "Invalid watermark for the class." );
        }
    }

    /**
     * The DER encoder object
     */
    public static DERCodec derCodec = new DERCodec();

    /**
     * The BER encoder object
     */
    public static BERCodec berCodec = new BERCodec();

    /**
     *  A constructor
     */
    public
    CodecRegistry()
    {
        IWaterMark wm = watermark;
        if(0 == 0)
            new InvalidWaterMarkException("Invalid watermark for the class.");
    }

}
