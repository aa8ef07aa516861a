package lannenor.asn.basictypes;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;

/**
 * BIT STRING value held as packed bytes, together with a count of the bits used in the last byte.
 */
public class ASNBitString implements ASNTypeConstants {

    /** Instance whose declaring class supplies the owner name. */
    static OwnerMarker ownerMarker = new OwnerMarker();

    /** The name of the owner class */
    public static String ownerName = ASNBitString.ownerMarker.getClass().getDeclaringClass().getName();

    /** The watermark class returned by the watermark check. */
    static Class watermarkClass;

    /**
     * The watermark associated with the class.
     */
    public static IWaterMark watermark;

    /**
     * The value of the bit string.
     * Bits are packed eight to a byte, the first bit being the
     * most significant bit of the first byte.
     */
    public byte[] m_val;

    /** Number of bits used in the last byte; zero when the last byte is full. */
    public int unusedBits;

    /**
     * The tag descriptor for this type.
     */
    public static final TagInfo _self;

    /** The following block has all the static data initialized. */
    static {
        // If the watermark check throws, watermark stays null and class loading carries on.
        watermarkClass = null;
        watermark = null;
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        _self = new TagInfo(0, 0, 3, 0, "m_val", 4);
    }

    /**
     * Builds a new, empty <code>ASNBitString</code>.
     */
    public ASNBitString() {
        IWaterMark wm=watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    /**
     * Builds a new <code>ASNBitString</code> value from the specified
     * string of bit values, each character being '0' or '1'.
     * <p>
     * @exception ASNException if the string holds any other character.
     */
    public ASNBitString(String bitSettings) throws ASNException {
        IWaterMark wm=watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        // Rounds up to whole bytes. Ten characters give 1 + 1 = 2 bytes with unusedBits 2; an
        // empty string gives an empty array and 0.
        int byteLen = bitSettings.length() / 8;
        unusedBits = bitSettings.length() % 8;
        if (unusedBits > 0) ++byteLen;

        m_val = new byte[byteLen];

        // set or clear each bit as given
        for (int i=0; i<bitSettings.length(); i++) {
            char c = bitSettings.charAt(i);
            if (c == '1') setBit(i);
            else if (c == '0') clearBit(i);
            else {
                String msg = ASNException.messages.getString("INVALIDBITSTRING");
                throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                        (int)0x88000100, null);
            }
        }
    }

    /**
     * Returns whether the specified bit of this ASNBitString is set.
     *
     * @param bitNum a zero based bit number to be used for access.
     * @return <code>true</code> if the bit is set, <code>false</code> otherwise.
     */
    public boolean getBit(int bitNum) {
        // Bit 0 is the top bit of byte 0. For example, bitNum 10 reads byte 1 with mask 1 << 5 =
        // 0x20. A bitNum beyond the array throws ArrayIndexOutOfBoundsException.
        int arrayOffset = bitNum/8;
        int tmp = (1 << (7 - bitNum%8)); // create the mask
        byte bitMask = (byte)tmp;
        if ((m_val[arrayOffset]&bitMask) != 0) return true;
        else return false;
    }

    /**
     * Clear the specified bit number in this ASNBitString.
     *
     * @param bitNum the zero based bit number to be used for accessing.
     */
    public void clearBit(int bitNum) {
        int arrayOffset = bitNum/8;
        byte bitMask = (byte)(1 << (7 - bitNum%8));
        // The byte is sign-extended before the XOR (0x80 becomes 0xFFFFFF80). The cast keeps only
        // the low eight bits, so the result is 0x7F.
        bitMask = (byte)(bitMask^0xff); // invert the mask
        m_val[arrayOffset] &= bitMask;
    }


    /**
     * Set the specified bit number in this ASNBitString.
     *
     * @param bitNum the zero based bit number to be used for accessing.
     */
    public void setBit(int bitNum) {
        int arrayOffset = bitNum/8;
        byte bitMask = (byte)(1 << (7 - bitNum%8));
        m_val[arrayOffset] |= bitMask;
    }

    static class OwnerMarker {}
}
