/*
 * Holds one public boolean, m_val, for the ASN layer, with a class-wide TagInfo in _self that the
 * static initializer builds after the waterMark lookup.
 */
package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

public class ASNBoolean implements ASNTypeConstants
{
    static ASNBoolean.Anchor anchor;
    public static String className;
    static Class wmClass;
    public static IWaterMark waterMark;
    public boolean m_val;
    public static final TagInfo _self;
    
    static 
    {
        ASNBoolean.anchor = new ASNBoolean.Anchor();
        ASNBoolean.className = ASNBoolean.anchor.getClass().getDeclaringClass().getName();
        ASNBoolean.wmClass = null;
        ASNBoolean.waterMark = null;
        try {
            ASNBoolean.wmClass = new WMDummy().checkwm();
            ASNBoolean.waterMark = (IWaterMark)ASNBoolean.wmClass.newInstance();
        }
        catch (Exception ex) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // Runs after the try/catch, and the catch swallows the exception, so this final field is
        // set even when the waterMark lookup fails.
        _self = new TagInfo(0, 0, 1, 0, "m_val", 1);
    }
    
    /**
     * Class constructor
     */
    public ASNBoolean(final boolean value) {
        IWaterMark mark = ASNBoolean.waterMark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        this.m_val = value;
    }
    
    /**
     * Leaves m_val at the Java default, false.
     */
    public ASNBoolean() {
        IWaterMark mark = ASNBoolean.waterMark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
    static class Anchor
    {
    }
}
