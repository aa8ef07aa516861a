package lannenor.asn.basictypes;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.TagInfo;

/**
 * _self is an instance field here, so every object builds its own TagInfo instead of sharing
 * a static one.
 */
class ASNReal implements ASNTypeConstants {

    /** Instance whose declaring class supplies the owner name. */
    static OwnerMarker ownerMarker = new OwnerMarker();

    /** The name of the owner class */
    public static String ownerName = ASNReal.ownerMarker.getClass().getDeclaringClass().getName();

    /** The watermark class returned by the watermark check. */
    static Class watermarkClass;

    /**
     * The watermark associated with the class.
     */
    public static IWaterMark watermark;

    int primaryIndex;
    int secondaryIndex;
    int tertiaryIndex;

    /** The tag descriptor for this type. */
    TagInfo _self = new TagInfo(0, 0, 9, 0, "", 18);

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
    }

    static class OwnerMarker {}
}
