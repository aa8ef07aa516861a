package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

/**
 * NumericString type. Value storage and access come from IA5String; this class adds only its own
 * tag descriptor and watermark fields.
 */
public class ASNNumericString extends IA5String {

    /** Instance whose declaring class supplies the owner name. */
    static ASNNumericString.OwnerMarker ownerMarker = new ASNNumericString.OwnerMarker();

    /** The name of the owner class */
    public static String ownerName = ASNNumericString.ownerMarker.getClass().getDeclaringClass().getName();

    /** The watermark class returned by the watermark check. */
    static Class watermarkClass;

    /**
     * The watermark associated with the class.
     */
    public static IWaterMark watermark;

    /**
     * The tag descriptor for this type.
     */
    public static final TagInfo _self;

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
        _self = new TagInfo(0, 0, 18, 36, "", 32);
    }

    static class OwnerMarker {}
}
