package lannenor.asn.basictypes;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import lannenor.ExceptionFactory;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.asn.util.ASNException;
import lannenor.asn.util.TagInfo;
import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * This class represents an ASN.1 GeneralizedTime type.
 *
 * @see ASNTime
 */
public class ASNGeneralizedTime extends ASNVisibleString {

    /** Instance whose declaring class supplies the owner name. */
    static ASNGeneralizedTime.OwnerMarker ownerMarker = new ASNGeneralizedTime.OwnerMarker();

    /** The name of the owner class */
    public static String ownerName = ASNGeneralizedTime.ownerMarker.getClass().getDeclaringClass().getName();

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

    /** The time value held by this instance. */
    Date time = null;

    /**
     * Code for the first type of time string.
     */
    public static int typeCodeOne;

    /**
     * Code for the second type of time string.
     */
    public static int typeCodeTwo;

    /**
     * Code for the plain format.This is useful for the formatTime() function call.
     */
    public static int formatPlain;

    /**
     * Code for the time format with zone information.This is useful for the
     * formatTime() function call.
     */
      public static int formatWithZone;

    /**
     * Code for the time format without zone information.This is useful for the
     * formatTime() function call.
     */
      public static int formatWithOffset;
    /**
     * Symbols to parse the gmt time string given in the constructor form.
     */
    public static DateFormatSymbols dateSymbols;

    /** The following block has all the static data initialized. */
    static {
        // If the watermark check or its instantiation throws, both fields keep the null set here
        // and class loading carries on. Nothing is thrown out of this block.
        watermarkClass = null;
        watermark = null;
        try {
            watermarkClass = new WMDummy().checkwm();
            watermark = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        _self = new TagInfo(0, 0, 24, 36, "", 32);
        typeCodeOne = 1;
        typeCodeTwo = 2;
        formatPlain = 1;
        formatWithZone = 2;
        formatWithOffset = 3;

        // Blank the zone strings so that zones are formatted and parsed as GMT offsets.
        dateSymbols = new DateFormatSymbols();
        // Every entry is blanked, including the zone ID in column 0. No zone then matches by ID,
        // so the 'z' letter formats as GMT offset text such as GMT+05:30. formatTime and
        // parseGenTime both depend on that.
        String zoneStrings[][] = dateSymbols.getZoneStrings();
        for (int i = 0; i < zoneStrings.length; i++) {
            for (int j = 0; j < zoneStrings[i].length; j++) {
                if (j == 0) {
                    zoneStrings[i][j] = "";
                } else {
                    zoneStrings[i][j] = "";
                }
            }
        }
        dateSymbols.setZoneStrings(zoneStrings);
        String check[][] = dateSymbols.getZoneStrings();
        for (int i = 0; i < check.length; i++) {
            for (int j = 0; j < check[i].length; j++) {
                if (j == 0) {
                }
            }
        }
    }

    /**
     * Create a new ASNGeneralizedTime.
     */
    public ASNGeneralizedTime() {
        IWaterMark wm=ASNGeneralizedTime.watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    /**
     * Create a new ASNGeneralizedTime from the specified GeneralizedTime string.
     *
     * @param value the GeneralizedTime string.
     * @exception ASNException if the string cannot be parsed or stored.
     */
    public ASNGeneralizedTime(String value) throws ASNException {

        IWaterMark wm=ASNGeneralizedTime.watermark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        // The string is parsed before anything is stored, so a malformed value throws and leaves
        // m_val unset. The bytes kept are the caller's text as given, not a reformatted copy.
        time = parseGenTime(value);
        try {
            byte[] data = value.getBytes();
            m_val = new DataContainer(data, data.length);
        }
        catch (DataContainerException dce)
        {
            String msg = ASNException.messages.getString("GENTIMESETFAIL");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                       (int)0x88000060, dce);
        }
    }

    /**
     * This function returns the GeneralizedTime string for the given date.
     * The plain format gives yyyyMMddHHmmss in UTC followed by "Z"; the
     * zone format gives yyyyMMddHHmmss followed by the signed hour and
     * minute offset of the local zone; the offset format gives
     * yyyyMMddHHmmss in local time without any zone.
     *
     * @param date the date that needs to be converted to the particular time string format
     * @param formatCode the code for the  string format that is needed
     * @return the formatted time string, or null for an unknown code
     */
    private String formatTime(Date date, int formatCode) {
        String pattern = "yyyyMMddHHmmssz";
        if (formatCode == formatPlain) {
            // The plain form is rendered in UTC whatever the default zone is, so the trailing Z
            // matches the digits.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String idStamp = sdf.format(date);
            idStamp = new StringBuffer().append(idStamp).append("Z").toString();
            return idStamp;
        } else if (formatCode == formatWithZone) {
            String idStamp = null;
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            idStamp = sdf.format(date);
            // These shared, blanked symbols make the default zone come out as GMT offset text.
            sdf = new SimpleDateFormat(pattern, dateSymbols);
            String zoned = sdf.format(date);
            // This relies on the text containing GMT; an index of -1 would make the substring
            // calls throw. Example: ...ssGMT+05:30 keeps ...ss, then +05 (gmtIndex+3 to
            // gmtIndex+6), skips the colon at gmtIndex+6 and appends 30, giving ...ss+0530.
            int gmtIndex = zoned.indexOf("GMT");
            // drop "GMT" and the ':' of the offset
            idStamp = new StringBuffer().append(zoned.substring(0, gmtIndex)).append(
                                zoned.substring(gmtIndex + 3, gmtIndex + 6)).toString();
            idStamp = new StringBuffer().append(idStamp).append(zoned.substring(gmtIndex + 7)).toString();
            return idStamp;
        } else if (formatCode == formatWithOffset) {
            // Formatted in the default time zone with no suffix, so the stored string does not
            // record which zone it came from.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String idStamp = sdf.format(date);
            return idStamp;
        }
        return null;
    }

    /**
     * This function takes a string as an argument and returns a Date object using a dateFormat and dateSymbols.
     * The string may end in "Z", in a signed four digit offset, or carry no zone at all.
     *
     * @param utctime the target string used as the source of the time stamp
     * @return a Date object for the given string
     */
    private Date parseGenTime(String utctime) throws ASNException {
        Date date = null;
        String pattern = "yyyyMMddHHmmss";
        int dot = utctime.indexOf(".");
        if (dot != -1) {
            // The fraction of a second is cut or padded to the three digits that 'SSS' reads as
            // milliseconds: ...45.5Z is parsed as ...45.500Z.
            int end = dot + 1;
            while (end < utctime.length() && Character.isDigit(utctime.charAt(end))) end++;
            utctime = utctime.substring(0, dot + 1) + (utctime.substring(dot + 1, end) + "000").substring(0, 3)
                    + utctime.substring(end);
            pattern = pattern + ".SSS";
        }
        // Any Z in the string selects this branch, and the Z must then be the last character.
        if (utctime.indexOf("Z") != -1) {
            pattern = new StringBuffer().append(pattern).append("z").toString();
            int indexOfZ = utctime.indexOf("Z");
            if (indexOfZ != utctime.length() - 1) {
                String msg = ASNException.messages.getString("GENTIMEFORMATERR");
                 throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                        (int)0x88000064, null);
            }
            // Z is swapped for GMT so that the 'z' pattern letter can parse it: ...ssZ becomes
            // ...ssGMT.
            utctime = utctime.substring(0, indexOfZ);
            utctime = new StringBuffer().append(utctime).append("GMT").toString();
        } else {
            // The first '-' is taken before any '+', so whichever sign is found decides the
            // position checked below.
            int i = utctime.indexOf("-");
            if (i == -1) {
                i = utctime.indexOf("+");
            }
            // With no Z and no sign, the pattern keeps no zone letter and the digits are read in
            // the default time zone.
            if (i == -1) {
            }else {
                pattern = new StringBuffer().append(pattern).append("z").toString();
                // The sign must start the last five characters, a sign and four digits such as
                // +0530. Any other offset length is rejected.
                if (i != utctime.length() - 5) {
                    String msg = ASNException.messages.getString("GENTIMEFORMATERR");
                     throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                            (int)0x88000064, null);
                }
                // The offset is rewritten as GMT offset text for the 'z' letter: ...ss+0530
                // becomes ...ssGMT+05:30.
                String temp = utctime.substring(i);
                utctime = utctime.substring(0, i);
                utctime = new StringBuffer().append(utctime).append("GMT").toString();
                utctime = new StringBuffer().append(utctime).append(temp.substring(0, 3)).append(":").toString();
                utctime = new StringBuffer().append(utctime).append(temp.substring(3)).toString();
            }


        }

        // Now parse the string into a Date
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, dateSymbols);
        try {
            date = dateFormat.parse(utctime);
        } catch (ParseException e) {
            String msg = ASNException.messages.getString("GENTIMEPARSEFAIL");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                       (int)0x88000061, e);
        }
        return date;
    }

    /**
     * This call sets the buffer of the current class based on the source string
     * provided by the user, the format of the expected string and the format code.
     * The source is parsed with the given pattern and stored in the form
     * selected by the format code.
     *
     * @param source the source of the data for this class.
     * @param format the format of the source time string.
     * @param formatCode the code for the format of the stored time string.
     */
     public void setFromPattern(String source, String format,
                                                 int formatCode) throws ASNException {
             Date date;
             // The source is parsed with default symbols, and in the default time zone wherever
             // the pattern carries no zone.
             SimpleDateFormat sdf = new SimpleDateFormat(format);
             try {
                 date = sdf.parse(source);
             } catch (ParseException pe) {
                 String msg = ASNException.messages.getString("GENTIMEPARSEFAIL");
                 throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                          (int)0x88000061, pe);
             }
             setTime(date, formatCode);
     }


    /**
     * This call sets the time of the current instance and stores it
     * in the form selected by the format code.
     *
     * @param time the source of the data for this class.
     * @param formatCode the code for the format of the stored time string.
     */
    public void setTime(Date time, int formatCode) throws ASNException {

        // time is assigned before formatting. A failure below leaves time updated while m_val
        // still holds the previous string.
        this.time = time;
        // formatCode must be formatPlain, formatWithZone or formatWithOffset. For any other code
        // formatTime returns null and getBytes fails with NullPointerException.
        String idStamp = formatTime(this.time, formatCode);
        try {
            byte[] data = idStamp.getBytes();
            m_val = new DataContainer(data, data.length);
        }
        catch (DataContainerException dce)
        {
            String msg = ASNException.messages.getString("GENTIMESETFAIL");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                       (int)0x88000060, dce);
        }
    }

    /**
     * This method modifies the value stored by this element.
     * The caller provides a GeneralizedTime time string.
     *
     * @param data the data value to set this element to.
     * @exception ASNException if the ASNGeneralizedTime value cannot be set.
     */
    public void setValue(String data) throws ASNException {

        // Parsed first, so invalid text throws before either field changes.
        this.time = parseGenTime(data);
        try {
            byte[] bytes = data.getBytes();
            m_val = new DataContainer(bytes, bytes.length);
        }
        catch (DataContainerException dce)
        {
            String msg = ASNException.messages.getString("GENTIMESETFAIL");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                       (int)0x88000060, dce);
        }
    }

    /**
     * This function returns the time value of this instance of the class.
     *
     * @return the time of this instance of the class.
     */
    public Date getTime() throws ASNException {
        // time is filled lazily from the stored bytes and then cached; later calls return the
        // cached Date.
        if (this.time == null) {
            if (this.m_val == null) {
                String msg = ASNException.messages.getString("GENTIMEVALUENOTSET");
                throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                            (int)0x88000062, null);
            }
            byte temp[] = null;
            try {
                // extract the string value
                temp = new byte[m_val.getLength()];
                m_val.openForRead();
                m_val.readBytes(temp, 0, temp.length);
            }
            catch (DataContainerException dce)
            {
                String msg = ASNException.messages.getString("GENTIMEREADFAIL");
                throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                        (int)0x88000063, dce);
            }
            // Decoded with the platform default charset, matching the getBytes() used when
            // storing.
            String utcTime = new String(temp);
            this.time = parseGenTime(utcTime);
        }
        return this.time;
    }

    /**
     * This retrieves the string value of the time stored in this class,
     * in the form in which it was stored.
     *
     * @return the stored time string.
     */
    String getStringValue() throws ASNException {
        byte temp[] = null;
        if (m_val == null) {
            String msg = ASNException.messages.getString("GENTIMEVALUENOTSET");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                        (int)0x88000062, null);
        }

        try {
            // extract the string value
            temp = new byte[m_val.getLength()];
            m_val.openForRead();
            m_val.readBytes(temp, 0, temp.length);
        }
        catch (DataContainerException dce)
        {
            String msg = ASNException.messages.getString("GENTIMEREADFAIL");
            throw (ASNException) ExceptionFactory.createException(ASNException._className, msg,
                    (int)0x88000063, dce);
        }
        return new String(temp);
    }

    /**
     * Only its declaring class is used: ownerName resolves to the fully qualified name of the
     * enclosing class.
     */
    static class OwnerMarker {}
}
