/*
 * Represents a two-digit-year time value stored as text in the inherited m_val container, with the
 * parsed Date cached in time. Setters either parse a string with parseTime and keep its exact
 * bytes, or take a Date and render it with formatDate. formatDate has two layouts: UTC with a
 * trailing Z, or local time with a numeric offset. When no Date is cached, getTime parses the
 * stored text on first use; getText returns the raw text. Both paths share the static symbols
 * object, whose zone names are blanked so the z pattern letter works with GMT offset text.
 */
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

public class ASNUTCTime extends ASNVisibleString
{
    static ASNUTCTime.Anchor anchor;
    public static String _className;
    static Class wmClass;
    public static IWaterMark _wmobj;
    public static final TagInfo _self;
    /**
     * Cached parse of m_val; null until a setter runs or getTime fills it.
     */
    Date time;
    public static int utcFormatShort;
    public static int gmtFormatShort;
    public static int utcFormat;
    public static int gmtFormat;
    public static DateFormatSymbols symbols;
    
    static {
        ASNUTCTime.anchor = new ASNUTCTime.Anchor();
        ASNUTCTime._className = ASNUTCTime.anchor.getClass().getDeclaringClass().getName();
        ASNUTCTime.wmClass = null;
        ASNUTCTime._wmobj = null;
        try {
            ASNUTCTime.wmClass = new WMDummy().checkwm();
            ASNUTCTime._wmobj = (IWaterMark)ASNUTCTime.wmClass.newInstance();
        }
        catch (Exception _ex) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        _self = new TagInfo(0, 0, 23, 36, "", 32);
        ASNUTCTime.utcFormatShort = 1;
        ASNUTCTime.gmtFormatShort = 2;
        // Selectors passed as utcPrecision to formatDate, setFromPattern and setFromDate:
        // utcFormat picks the Z layout and gmtFormat the numeric-offset layout.
        ASNUTCTime.utcFormat = ASNUTCTime.utcFormatShort;
        ASNUTCTime.gmtFormat = ASNUTCTime.gmtFormatShort;
        ASNUTCTime.symbols = new DateFormatSymbols();
        // Every entry of the zone table, the ID column included, is set to empty before the table
        // is installed. Formatters built with symbols therefore have no zone names to use, and
        // formatDate and parseTime work with GMT±hh:mm zone text instead.
        final String[][] zoneStrings = ASNUTCTime.symbols.getZoneStrings();
        for (int i = 0; i < zoneStrings.length; ++i) {
            for (int j = 0; j < zoneStrings[i].length; ++j) {
                zoneStrings[i][j] = "";
            }
        }
        ASNUTCTime.symbols.setZoneStrings(zoneStrings);
        final String[][] zs = ASNUTCTime.symbols.getZoneStrings();
        for (int k = 0; k < zs.length; ++k) {
            for (int n = 0; n < zs[k].length; ++n) {}
        }
    }
    
    public ASNUTCTime() {
        IWaterMark mark = ASNUTCTime._wmobj;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
    public ASNUTCTime(final String value) throws ASNException {
        this.time = null;
        IWaterMark mark = ASNUTCTime._wmobj;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // The string is parsed before anything is stored, so a malformed string throws and this
        // constructor sets no m_val. The stored bytes are the input as given, in the platform
        // default charset, not a reformatted copy.
        this.time = this.parseTime(value);
        try {
            final byte[] valueBytes = value.getBytes();
            this.m_val = new DataContainer(valueBytes, valueBytes.length);
        }
        catch (DataContainerException ex) {
            final String errorText = ASNException.messages.getString("UTCTIMESETFAIL");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265792, ex);
            throw (ASNException)excObj;
        }
    }
    
    private String formatDate(final Date time, final int utcPrecision) {
        String pattern = "yyMMddHHmmssz";
        // UTC layout: twelve digits printed in UTC, then Z appended.
        if (utcPrecision == ASNUTCTime.utcFormat) {
            pattern = "yyMMddHHmmss";
            final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            final String dateval = formatter.format(time);
            return dateval + "Z";
        }
        // Offset layout in the JVM default zone. The text after the seconds must be GMT, a sign,
        // two hour digits, a colon and two minute digits. The slices drop GMT and the colon, so
        // ...GMT+05:30 becomes ...+0530.
        if (utcPrecision == ASNUTCTime.gmtFormat) {
            pattern = "yyMMddHHmmssz";
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            String dateval = formatter.format(time);
            formatter = new SimpleDateFormat(pattern, ASNUTCTime.symbols);
            dateval = formatter.format(time);
            final int gmtStartIndex = dateval.indexOf("GMT");
            String timestr = dateval.substring(0, gmtStartIndex);
            timestr += dateval.substring(gmtStartIndex + 3, gmtStartIndex + 6);
            timestr += dateval.substring(gmtStartIndex + 7);
            return timestr;
        }
        // Any other utcPrecision value yields null.
        return null;
    }
    
    private Date parseTime(final String strTime) throws ASNException {
        String pattern = "yyMMddHHmmss";
        String tmpStrTime;
        tmpStrTime = strTime;
        // Two forms are accepted: a Z that must be the last character, or a sign exactly five
        // characters from the end. Both are rewritten into GMT text for the z pattern letter.
        final int zPos = strTime.indexOf("Z");
        if (zPos != -1) {
            pattern += "z";
            if (zPos != strTime.length() - 1) {
                final String errorText = ASNException.messages.getString("UTCTIMEFORMATERR");
                final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265788, null);
                throw (ASNException)excObj;
            }
            // The Z is replaced, so ...05Z becomes ...05GMT, which the z letter reads as a zero
            // offset.
            tmpStrTime = strTime.substring(0, zPos);
            tmpStrTime += "GMT";
        }
        else {
            // A minus sign is searched for before a plus sign.
            int signPos = strTime.indexOf("-");
            if (signPos == -1) {
                signPos = strTime.indexOf("+");
            }
            if (signPos == -1) {
                final String errorText = ASNException.messages.getString("UTCTIMEFORMATERR");
                final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265788, null);
                throw (ASNException)excObj;
            }
            pattern += "z";
            // Requires exactly four characters after the sign: twelve digits plus +0530 puts the
            // sign at length minus 5.
            if (signPos != strTime.length() - 5) {
                final String errorText = ASNException.messages.getString("UTCTIMEFORMATERR");
                final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265788, null);
                throw (ASNException)excObj;
            }
            tmpStrTime = strTime.substring(0, signPos);
            tmpStrTime += "GMT";
            final String timeStr = strTime.substring(signPos);
            // Rebuilds the offset with a colon, so +0530 becomes GMT+05:30.
            tmpStrTime += timeStr.substring(0, 3);
            tmpStrTime += ":";
            tmpStrTime += timeStr.substring(3);
        }
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, ASNUTCTime.symbols);
        formatter.set2DigitYearStart(new Date(-631152000000L)); // 1950-01-01: 50-99 are 19xx, 00-49 20xx (RFC 5280)
        Date result = null;
        try {
            // A ParseException is wrapped in an ASNException that carries it as the cause.
            result = formatter.parse(tmpStrTime);
        }
        catch (ParseException ex) {
            final String errorText = ASNException.messages.getString("UTCTIMEPARSEFAIL");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265791, ex);
            throw (ASNException)excObj;
        }
        return result;
    }
    
    public void setFromPattern(final String value, final String pattern, final int utcPrecision) throws ASNException {
        // The caller's pattern is parsed in the JVM default zone. The resulting Date is then
        // rendered by formatDate, so m_val holds the normalized layout rather than value itself.
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            result = formatter.parse(value);
        }
        catch (ParseException ex) {
            final String errorText = ASNException.messages.getString("UTCTIMEPARSEFAIL");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265791, ex);
            throw (ASNException)excObj;
        }
        this.time = result;
        final String str = this.formatDate(this.time, utcPrecision);
        try {
            final byte[] valueBytes = str.getBytes();
            this.m_val = new DataContainer(valueBytes, valueBytes.length);
        }
        catch (DataContainerException ex2) {
            final String errorText2 = ASNException.messages.getString("UTCTIMESETFAIL");
            final Exception excObj2 = ExceptionFactory.createException(ASNException._className, errorText2, -2013265792, ex2);
            throw (ASNException)excObj2;
        }
    }
    
    public void setFromDate(final Date value, final int utcPrecision) throws ASNException {
        // No parsing step; the text stored in m_val is whatever formatDate produces for
        // utcPrecision.
        this.time = value;
        final String str = this.formatDate(this.time, utcPrecision);
        try {
            final byte[] valueBytes = str.getBytes();
            this.m_val = new DataContainer(valueBytes, valueBytes.length);
        }
        catch (DataContainerException ex) {
            final String errorText = ASNException.messages.getString("UTCTIMESETFAIL");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265792, ex);
            throw (ASNException)excObj;
        }
    }
    
    public void setFromString(final String value) throws ASNException {
        // Same rules as the String constructor: parse first, then store the input bytes unchanged.
        this.time = this.parseTime(value);
        try {
            final byte[] valueBytes = value.getBytes();
            this.m_val = new DataContainer(valueBytes, valueBytes.length);
        }
        catch (DataContainerException ex) {
            final String errorText = ASNException.messages.getString("UTCTIMESETFAIL");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265792, ex);
            throw (ASNException)excObj;
        }
    }
    
    public Date getTime() throws ASNException {
        // Lazy path for objects whose m_val was filled without setting time. The parsed Date is
        // cached, so later calls skip the read.
        if (this.time == null) {
            if (this.m_val == null) {
                final String errorText = ASNException.messages.getString("UTCTIMEVALUENOTSET");
                final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265790, null);
                throw (ASNException)excObj;
            }
            byte[] byteBuffer = null;
            try {
                // Reads the whole container from the start into one buffer sized to its length.
                byteBuffer = new byte[this.m_val.getLength()];
                this.m_val.openForRead();
                this.m_val.readBytes(byteBuffer, 0, byteBuffer.length);
            }
            catch (DataContainerException ex) {
                final String errorText2 = ASNException.messages.getString("UTCTIMEREADFAIL");
                final Exception excObj2 = ExceptionFactory.createException(ASNException._className, errorText2, -2013265789, ex);
                throw (ASNException)excObj2;
            }
            final String str = new String(byteBuffer);
            this.time = this.parseTime(str);
        }
        return this.time;
    }
    
    /**
     * Returns the stored text as it is, decoded with the platform default charset, without reading
     * or updating the time cache.
     */
    String getText() throws ASNException {
        String result = "";
        if (this.m_val == null) {
            final String errorText = ASNException.messages.getString("UTCTIMEVALUENOTSET");
            final Exception excObj = ExceptionFactory.createException(ASNException._className, errorText, -2013265790, null);
            throw (ASNException)excObj;
        }
        byte[] byteBuffer = null;
        try {
            byteBuffer = new byte[this.m_val.getLength()];
            this.m_val.openForRead();
            this.m_val.readBytes(byteBuffer, 0, byteBuffer.length);
        }
        catch (DataContainerException ex) {
            final String errorText2 = ASNException.messages.getString("UTCTIMEREADFAIL");
            final Exception excObj2 = ExceptionFactory.createException(ASNException._className, errorText2, -2013265789, ex);
            throw (ASNException)excObj2;
        }
        return new String(byteBuffer);
    }
    
    static class Anchor
    {
    }
}
