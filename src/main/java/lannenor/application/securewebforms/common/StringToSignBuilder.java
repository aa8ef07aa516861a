/*
 * Builds the text to be signed from digests of input streams. Each add call drains a stream
 * through the one shared MessageDigest. Its digest() call both finishes and resets it, so every
 * Entry holds the hash of its own stream only. Stream digests go to the front of the entries
 * Vector and named digests to the back. getStringToSign walks the Vector in order and joins the
 * encoded digests, putting the name in front of named ones. The digest algorithm is fixed when the
 * object is built.
 */
package lannenor.application.securewebforms.common;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Vector;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class StringToSignBuilder
{
    static StringToSignBuilder.Anchor anchor;
    public static String className;
    static Class wmClass;
    public static IWaterMark waterMark;
    /**
     * Entry objects in output order: addStreamDigest inserts at index 0 and addNamedDigest
     * appends.
     */
    private Vector entries;
    /**
     * Shared by both add methods; because digest() resets it, nothing from one entry carries into
     * the next.
     */
    private MessageDigest digest;
    private Base64 base64encoder;
    static 
    {
        StringToSignBuilder.anchor = new StringToSignBuilder.Anchor();
        StringToSignBuilder.className = StringToSignBuilder.anchor.getClass().getDeclaringClass().getName();
        StringToSignBuilder.wmClass = null;
        StringToSignBuilder.waterMark = null;
        try {
            // Loads the class that WMDummy.checkwm returns and instantiates it as the shared
            // waterMark; any exception here leaves waterMark null.
            StringToSignBuilder.wmClass = new WMDummy().checkwm();
            StringToSignBuilder.waterMark = (IWaterMark)StringToSignBuilder.wmClass.newInstance();
        }
        catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    
    public StringToSignBuilder() {
        IWaterMark mark = StringToSignBuilder.waterMark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        this.entries = new Vector();
        try {
            // Default algorithm; if getInstance fails, the error is only logged and digest stays
            // null.
            this.digest = MessageDigest.getInstance("SHA");
        }
        catch (Exception e) {
            Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Exception-" + e.getMessage(), 64);
        }
        this.base64encoder = new Base64();
    }
    
    public StringToSignBuilder(final String algorithm) {
        IWaterMark mark = StringToSignBuilder.waterMark;
        if (0 == 0) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        this.entries = new Vector();
        try {
            // A null algorithm falls back to SHA; an unknown name is logged and rethrown as
            // IllegalArgumentException with the original exception as its cause.
            if (algorithm != null) {
                this.digest = MessageDigest.getInstance(algorithm);
            }
            else {
                this.digest = MessageDigest.getInstance("SHA");
            }
        }
        catch (Exception e) {
            Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Exception-" + e.getMessage(), 84);
            throw new IllegalArgumentException("Unsupported digest algorithm: " + algorithm, e);
        }
        this.base64encoder = new Base64();
    }
    
    public void addStreamDigest(final InputStream source) throws Exception {
        final byte[] buffer = new byte[1024];
        int bytesRead = 0;
        int totalLength = 0;
        // Reads in 1024-byte chunks until end of stream; an empty stream skips the loop and
        // records the digest of no input.
        while ((bytesRead = source.read(buffer)) != -1) {
            totalLength += bytesRead;
            if (totalLength == 0) {
                Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Error-Internal InputStream no data.", 120);
                throw new Exception("Internal InputStream no data.");
            }
            this.digest.update(buffer, 0, bytesRead);
        }
        final Entry tempEntry = new Entry();
        tempEntry.digest = this.digest.digest();
        tempEntry.name = new String("NVPair");
        // Index 0, so with several stream digests the latest comes first, ahead of every named
        // entry; the name NVPair is what getStringToSign checks to write it without a name.
        this.entries.insertElementAt(tempEntry, 0);
        if (!this.entries.contains(tempEntry)) {
            Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Error-Vector addition failed.", 138);
            throw new Exception("Internal error(Vector addition failed).");
        }
    }
    
    public void addNamedDigest(final InputStream source, final String attID) throws Exception {
        if (attID == null) {
            Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Error-Attachment ID passed is null.", 155);
            throw new Exception("Attachment ID is null.");
        }
        final byte[] buffer = new byte[1024];
        int bytesRead = 0;
        int totalLength = 0;
        while ((bytesRead = source.read(buffer)) != -1) {
            totalLength += bytesRead;
            if (totalLength == 0) {
                Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Error-Internal InputStream no data.", 179);
                throw new Exception("Internal InputStream no data.");
            }
            this.digest.update(buffer, 0, bytesRead);
        }
        final Entry tempEntry = new Entry();
        tempEntry.digest = this.digest.digest();
        // Named entries keep their call order, after any stream entries.
        tempEntry.name = new String(attID);
        if (!this.entries.add(tempEntry)) {
            Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "error", "Error-Vector addition failed.", 193);
            throw new Exception("Internal error(Vector addition failed).");
        }
    }
    
    public String getStringToSign() {
        StringBuffer result = new StringBuffer();
        // Stream digests are written as "digest||", named ones as "name@@digest||"
        for (int numEntries = this.entries.size(), i = 0; i < numEntries; ++i) {
            final Entry tempEntry = (Entry) this.entries.get(i);
            // The check is on the name alone, so a named entry called NVPair is also written
            // without its name. Example: one stream, then attachments a and b, gives
            // D0||a@@D1||b@@D2||, where each D is an encoded digest.
            if (tempEntry.name.compareTo("NVPair") == 0) {
                result = result.append(this.base64encoder.encode(tempEntry.digest)).append("||");
            }
            else {
                result = result.append(tempEntry.name).append("@@").append(this.base64encoder.encode(tempEntry.digest)).append("||");
            }
        }
        Logger.log("lannenor.application.securewebforms.common", "RawData.pj", "info", "The final string to sign " + result.toString() + "with length =" + result.length(), 232);
        return result.toString();
    }
    
    static class Anchor
    {
    }
    
    class Entry
    {
        public String name;
        public byte[] digest;
        
        public Entry() {
            this.name = null;
            this.digest = null;
        }
    }
}
