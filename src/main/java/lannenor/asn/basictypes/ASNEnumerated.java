package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

public class ASNEnumerated implements ASNTypeConstants {

    /** Instance whose declaring class supplies the owner name. */
    static OwnerMarker ownerMarker = new OwnerMarker();

    /** The name of the owner class */
    public static String ownerName = ASNEnumerated.ownerMarker.getClass().getDeclaringClass().getName();

    /** The watermark class returned by the watermark check. */
    static Class watermarkClass;

    /**
     * The watermark associated with the class.
     */
    public static IWaterMark watermark;

    /**
     * The enumerated value.
     */
    public int m_val;

    /**
     * The tag descriptor for this type.
     */
    public static  TagInfo _self;

    /** The following block has all the static data initialized. */
    static {
        // If the watermark check throws, watermark stays null and class loading carries on without
        // an error.
        watermarkClass = null;
        watermark = null;
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // Unlike the other types, _self is not final here, so it can be reassigned after this
        // block.
        _self = new TagInfo(0, 0, 10, 0, "m_val", 17);
    }

    /**
     * Builds a new <code>ASNEnumerated</code>.
     */
    public ASNEnumerated() {
        IWaterMark wm=watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    /**
     * Builds a new <code>ASNEnumerated</code> holding the specified value.
     */
    public ASNEnumerated(int val) {
        IWaterMark wm=watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // The value is stored as given, with no range or membership check.
        m_val = val;
    }

    static class OwnerMarker {}
}
