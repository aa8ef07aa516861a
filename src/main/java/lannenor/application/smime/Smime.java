/*
 * Builds and checks S/MIME files. signMime wraps an input file in a multipart/signed message with
 * a detached signature from MultSign. verifyMime reads such a message back, writes the signed
 * content to a file and passes the base64 signature to MultVerify. encryptMime encrypts a file for
 * the certificates gathered in m_certList by the AddRecipient methods and updateCertList, and
 * decryptMime decodes the base64 body after the headers for Pkcs7Decryptor. Parsing reads fixed
 * 4096-byte header windows and finds boundary strings with indexOfFrom, which returns byte
 * offsets. The constructor sets the static signerId and base64Codec, so every instance uses the
 * values from the most recent construction.
 */
package lannenor.application.smime;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.rmi.server.UID;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import lannenor.Logger;
import lannenor.FileUtil;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.common.MultSign;
import lannenor.application.common.MultVerify;
import lannenor.application.securewebforms.common.Base64;
import lannenor.security.core.Encryptor;
import lannenor.security.core.InvalidParameterException;
import lannenor.security.core.Pkcs7Decryptor;

public class Smime
{
    /**
     * Exists only so that _className can be derived from the declaring class of SmimeAnchor.
     */
    static SmimeAnchor anchor = new SmimeAnchor();
    /**
     * The declaring class of the nested SmimeAnchor is Smime, so this holds
     * "lannenor.application.smime.Smime".
     */
    public static String _className = anchor.getClass().getDeclaringClass().getName();
    /**
     * Both fields are filled by the static initializer from the class that WMDummy.checkwm
     * returns; they keep null when that lookup or instantiation throws.
     */
    static Class watermarkClass = null;
    public static IWaterMark _wmobj = null;

    /**
     * Created by the constructor from the server code followed by suffix; verifyMime hands the
     * parsed signature to it.
     */
    public MultVerify m_verfObj = null;
    /**
     * Maps an e-mail address to its X509Certificate; adding a second certificate under the same
     * address replaces the first, and getCertificates passes every stored value to the encryptor.
     */
    public Hashtable m_certList = new Hashtable();
    /**
     * Header names are matched with startsWith, so they are case-sensitive, while header values
     * and parameter names are compared ignoring case.
     */
    private static final String mimeVersionHeader = "MIME-Version";
    private static final String contentTypeHeader = "Content-Type";
    private static final String contentTransferEncodingHeader = "Content-Transfer-Encoding";
    private static final String contentDescriptionHeader = "Content-Description";
    private static final String protocolParam = "protocol";
    private static final String multipartSignedType = "multipart/signed";
    private static final String micalgParam = "micalg";
    private static final String pkcs7SignatureType = "application/pkcs7-signature";
    private static final String pkcs7SignatureXType = "application/x-pkcs7-signature";
    private static final String boundaryParam = "boundary";
    private static final String contentDispositionHeader = "Content-Disposition";
    private static final String attachmentValue = "attachment";
    /**
     * Fixed lines written by writeMultipartHeaders; the micalg value SHA1 matches the SHA1withRSA
     * algorithm that signMime sets on MultSign.
     */
    private static final String mimeVersionLine = "MIME-Version: 1.0";
    private static final String contentTypeLine = "Content-Type: multipart/signed; micalg=SHA1;";
    private static final String protocolLine = "\tprotocol=\"application/pkcs7-signature\";";    
    private static final String boundaryLineStart = "\tboundary=\"";
    private static final String contentTransferEncodingLine = "Content-Transfer-Encoding: 7bit";
    private static final String contentDescriptionLine = "Content-Description: This is a Signed RosettaNet Business Message";
    /**
     * CRLF separates every line written here and is also the split pattern when headers are
     * parsed; the platform lineSeparator is used only when rebuilding certificate text.
     */
    private static final String crlf = "\r\n";
    private static final String lineSeparator = System.getProperty("line.separator");
    private static final String boundaryPrefix = "--";
    /**
     * Header parsing reads one window of this many bytes, so all headers it checks must fall
     * within it; indexOfFrom uses a buffer four times larger.
     */
    private static final int bufferSize = 4096;
    /**
     * Appended to the server code to form the value given to MultVerify.
     */
    private static final String suffix = "92";
    /**
     * Static, so it is shared by all instances and holds the value parsed by the latest
     * constructor call.
     */
    private static int signerId = 0;
    private static Base64 base64Codec = null;

    /**
     * Server code that main passes to the constructor.
     */
    public static final String serverCode = "d0";

    static {
        // Runs once when the class loads; any exception from the lookup is caught here, so loading
        // the class does not fail because of it.
        watermarkClass = null;
        _wmobj = null;
        try {
            watermarkClass = new WMDummy().checkwm();
            _wmobj = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
    /********** MIME/S-MIME methods ****************/ 

    public Smime(String serverCode) throws Exception {
        boolean t = false;

        if (t == false) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
        // The code is joined as text, so "1a" becomes "1a92".
        m_verfObj = new MultVerify(serverCode + suffix);
        base64Codec = new Base64();
        // The server code is read as hexadecimal, so "1a" gives 26; a non-hex code makes parseLong
        // throw NumberFormatException out of the constructor, and a value above the int range
        // keeps only its low 32 bits after the cast.
        signerId = (int)Long.parseLong(serverCode, 16);
    }

    /**
     * This method will parse a multipart/signed S/MIME message into its individual parts and extract the
     * various header values before authenticating the message. The signed document is written to the
     * specified output file and the signature is verified.
     * @param inputPath The name and path of the signed MIME doucment
     * @param outputPath The name and path of the output file
     * @return An integer representing the results of the authentication attempt
     * @throws FileNotFoundException, IOException, InvalidMIMEFormatException, Exception
     */
    public int verifyMime(String inputPath, String outputPath) throws FileNotFoundException, IOException, InvalidMIMEFormatException, Exception
    {
        // Opened before the try so that the finally only closes a file that was really opened;
        // closing again after the explicit closes below has no further effect.
        RandomAccessFile rFile = new RandomAccessFile(inputPath, "r");
        String srcDocFile = null, tempBoundary = null;
        long[] boundaryOffset = null;
        byte []buffer;
        
        try {
            // Reads the top-level headers from the start of the file and yields the unquoted inner
            // boundary.
            tempBoundary = readInnerBoundary(rFile);
        
            // Offsets are: [0] the first byte of signed content after the first delimiter line,
            // [1] the CRLF that begins the second delimiter, [2] the CRLF that begins the closing
            // delimiter.
            boundaryOffset = findPartOffsets(rFile, tempBoundary);
            // The content length must be non-negative and must fit an int, since it sizes a single
            // byte array.
            if (boundaryOffset[1] < boundaryOffset[0] || boundaryOffset[1] - boundaryOffset[0] > Integer.MAX_VALUE)
            {
                rFile.close();
                throw new InvalidMIMEFormatException("Invalid multipart/signed part layout");
            }
        
            FileOutputStream outputFile = new FileOutputStream(outputPath);        
            rFile.seek(boundaryOffset[0]);
            // The signed content is copied byte for byte, without the CRLF that belongs to the
            // next delimiter.
            buffer = new byte[(int)(boundaryOffset[1] - boundaryOffset[0])];
            rFile.read(buffer);
            outputFile.write(buffer);
            outputFile.close();
            // Positions the file at that CRLF, which is where checkSignedPartHeaders expects to
            // begin.
            rFile.seek(boundaryOffset[1]);

            checkSignedPartHeaders(rFile);
        
            String searchStr = "\r\n\r\n";
            // The first blank line after the second delimiter ends the signature part's headers.
            long headerStart = indexOfFrom(rFile, searchStr, boundaryOffset[1]);
            // Rejects a layout where that blank line is missing or lies beyond the closing
            // delimiter.
            if (headerStart == -1L || headerStart + searchStr.length() > boundaryOffset[2]
                    || boundaryOffset[2] - (headerStart + searchStr.length()) > Integer.MAX_VALUE)
            {
                rFile.close();
                throw new InvalidMIMEFormatException("Invalid signature part layout");
            }
            long headerEnd = headerStart + searchStr.length();
            buffer = new byte[(int)(boundaryOffset[2] - headerEnd)];
            rFile.seek(headerEnd);
            rFile.read(buffer);
            // Everything between the blank line and the closing delimiter is the base64 signature
            // text, decoded with the platform charset.
            srcDocFile = new String(buffer);
        } finally {
            rFile.close();
        }
        // Runs after the file is closed; the signature text and the path of the content written
        // above go to MultVerify, and its result is returned unchanged.
        return m_verfObj.VerifyMultiSignedDocument(null, srcDocFile, null, outputPath, false);
    }

    /**
     * Reads the first 4096 bytes of the file and checks that a MIME-Version 1.0 header is found
     * and that the very next header is a multipart/signed Content-Type; returns its boundary
     * parameter. Problems are reported through
     * InvalidMIMEFormatException.throwInvalidMIMEFormatException.
     */
    private static String readInnerBoundary(RandomAccessFile rFile) throws FileNotFoundException, IOException, InvalidMIMEFormatException
    {
        int hdrCntr = 0;
        String valStr = null, tempBound = null;
        String []result = null;
        byte []readbuf = new byte[bufferSize];
        
        // A read returns -1 only on an empty file; a shorter file leaves zero bytes at the end of
        // the buffer, and they end up in the last line.
        if (rFile.read(readbuf) == -1)
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Error reading input file", 0, null);

        // Lines end only at CRLF, so lines ended by a bare LF stay joined; limit 0 drops empty
        // strings at the end.
        result = new String(readbuf).split(crlf, 0);
        
        if (result == null || result.length == 0)
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("File is not in MIME format", 0, null);

        if (result[hdrCntr].startsWith(boundaryPrefix))
            result[hdrCntr++].substring(2);
        
        // Skips any lines before MIME-Version, including an outer boundary line such as the one
        // signMime writes.
        while((hdrCntr < result.length) && (result[hdrCntr].startsWith(mimeVersionHeader) == false)) 
        {
            hdrCntr ++;
        }
        if (hdrCntr == result.length) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("MIME-Version not found", 0, null);
        }
        // splitHeader cuts at the first colon, so "MIME-Version: 1.0" gives "MIME-Version" and
        // "1.0".
        String []mimeversion = splitHeader(result[hdrCntr], ":");
        if (mimeversion == null || mimeversion.length != 2 || (mimeversion[0].compareTo(mimeVersionHeader) != 0)) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("MIME-Version not found", 0, null);
        }
        // Only the exact value 1.0 is accepted; "1.0 (x)" does not match.
        if (mimeversion[1].compareTo("1.0") != 0) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("MIME-Version not 1.0", 0, null);
        }
        hdrCntr++;
        // Content-Type must come directly after MIME-Version, which is the order
        // writeMultipartHeaders uses.
        if (result[hdrCntr].startsWith(contentTypeHeader)== false) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Type not found", 0, null);
        }
        valStr = result[hdrCntr];
        hdrCntr++;
        // Continuation lines that start with a space or tab are appended to the header value,
        // which rebuilds a folded header as one string.
        while((hdrCntr < result.length) && (result[hdrCntr].length() != 0) ) 
        {
            char ch = result[hdrCntr].charAt(0);

            if ((ch == ' ') || (ch == '\t')) 
            {
                valStr = valStr + result[hdrCntr];
                hdrCntr++;
                continue;
            }
            break;
        }
        // For the header signMime writes, splitting at ';' gives "Content-Type: multipart/signed",
        // " micalg=SHA1", a protocol part and a boundary part; a final ';' adds no empty element,
        // because split drops trailing empty strings.
        result = valStr.split(";");
        String []ctHdr = splitHeader(result[0], ":");
        int paramCntr = 0;
        // The value is compared ignoring case, so "Multipart/Signed" is also accepted.
        if (ctHdr[1].compareToIgnoreCase(multipartSignedType) != 0) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Type value not multipart/signed", 0, null);
        }
        // Parameters with other names are accepted and ignored; a part without '=' is reported as
        // a parameter without value.
        for(paramCntr = 1; paramCntr < result.length; paramCntr++) 
        {
            String paramLine = result[paramCntr];
            // splitHeader cuts only at the first '=', so boundary="----=_Part_ab" keeps its inner
            // '=' and yields ----=_Part_ab once the quotes are removed.
            String []paramStr = splitHeader(paramLine, "=");
            if (paramStr == null || paramStr.length != 2) 
            {
                InvalidMIMEFormatException.throwInvalidMIMEFormatException("Invalid Content-Type format -- parameter without value", 0, null);
            }
            if (paramStr[0].compareToIgnoreCase(micalgParam) == 0) 
            {
                // SHA1 and MD5 are the only micalg values let through.
                if (paramStr[1].compareToIgnoreCase("SHA1") != 0 && paramStr[1].compareToIgnoreCase("MD5") != 0) 
                {
                    InvalidMIMEFormatException.throwInvalidMIMEFormatException("micalg not SHA1 or MD5", 0, null);
                    continue;
                }
            }
            else if (paramStr[0].compareToIgnoreCase(protocolParam) == 0) 
            {
                if (paramStr[1].compareToIgnoreCase(pkcs7SignatureType) != 0 && paramStr[1].compareToIgnoreCase(pkcs7SignatureXType) != 0) 
                {
                    InvalidMIMEFormatException.throwInvalidMIMEFormatException("protocol not application/pkcs7-signature", 0, null);
                    continue;
                }        
            }
            else if (paramStr[0].compareToIgnoreCase(boundaryParam) == 0) 
            {
                // If boundary appears more than once, the last value wins.
                tempBound = paramStr[1];
                continue;
            }
        }
        if (tempBound == null) {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Inner boundary not defined", 0, null);
        }
        return tempBound;
    }

    /**
     * Reads 4096 bytes from the current position, the CRLF before the second delimiter, and
     * requires Content-Type application/pkcs7-signature, then Content-Transfer-Encoding base64,
     * then Content-Disposition attachment, each directly after the previous one and possibly
     * folded. Headers after these three are not examined.
     */
    private static void checkSignedPartHeaders(RandomAccessFile rFile) throws IOException, InvalidMIMEFormatException
    {
        byte []readbuf = new byte[bufferSize];
        String []result = null;
        int rescntr = 0, hdrCntr = 0;
        
        rFile.read(readbuf);
        result = new String(readbuf).split(crlf, 0);
        
        // The leading CRLF splits into an empty first element: "\r\n--B\r\nContent-Type: ..."
        // gives "", "--B", "Content-Type: ...", so the index moves past the empty element and then
        // past the delimiter line.
        while(result[rescntr] == null || result[rescntr].length() == 0)
            rescntr++;
        
        if (result[rescntr].startsWith(boundaryPrefix))
            rescntr++;

        if (result[rescntr].startsWith(contentTypeHeader) == false) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Type not found", 0, null);
        }

        String valStr = result[rescntr];
        hdrCntr = rescntr + 1;
        while((hdrCntr < result.length) && (result[hdrCntr].length() != 0)) 
        {
            char ch = result[hdrCntr].charAt(0);
            if ((ch == ' ') || (ch == '\t')) 
            {
                valStr = valStr + result[hdrCntr];
                hdrCntr++;
                continue;
            }
            break;
        }
        String[] temp = valStr.split(";");
        // Only the text before the first ';' counts as the value, so "application/pkcs7-signature;
        // name=detached.p7s" is compared as "application/pkcs7-signature".
        temp = splitHeader(temp[0], ":");
        if (temp[1].compareToIgnoreCase(pkcs7SignatureType) != 0 && temp[1].compareToIgnoreCase(pkcs7SignatureXType) != 0) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException(
                "Content-Type value not application/pkcs7-signature", 0, null);
        }
        // The folding loop has left the index on the next header line, which must be
        // Content-Transfer-Encoding.
        if (result[hdrCntr].startsWith(contentTransferEncodingHeader) == false) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Transfer-Encoding not found", 0, null);
        }
        valStr = result[hdrCntr];
        hdrCntr++;
        while((hdrCntr < result.length) && (result[hdrCntr].length() != 0)) 
        {
            char ch = result[hdrCntr].charAt(0);
            if ((ch == ' ') || (ch == '\t')) 
            {
                valStr = valStr + result[hdrCntr];
                hdrCntr += 1;
                continue;
            }
            break;
        }
        temp = valStr.split(";");
        temp = splitHeader(temp[0], ":");
        if (temp[1].compareToIgnoreCase("base64") != 0) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Transfer-Encoding value not base64", 0, null);
        }
        // Content-Disposition must follow the encoding header in the same way.
        if (result[hdrCntr].startsWith(contentDispositionHeader) == false) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Disposition not found", 0, null);
        }
        valStr = result[hdrCntr];
        hdrCntr += 1;
        while((hdrCntr < result.length) && (result[hdrCntr].length() != 0)) 
        {
            char ch = result[hdrCntr].charAt(0);
            if ((ch == ' ') || (ch == '\t')) 
            {
                valStr = valStr + result[hdrCntr];
                hdrCntr += 1;
                continue;
            }
            break;
        }
        temp = valStr.split(";");
        temp = splitHeader(temp[0], ":");
        if (temp[1].compareToIgnoreCase("attachment") != 0) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException("Content-Disposition value not attachment", 0, null);
        }
    }
    
    /**
     * Cuts the header at the first match of reg, which is a regular expression (":" and "=" are
     * plain there), trims both sides and removes surrounding double quotes. The closing quote is
     * removed only when an opening quote was removed. Returns null when there is no separator. A
     * value that is empty after trimming makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    private static String[] splitHeader(String header, String reg){
        String []result = null;
        result = header.split(reg, 2);
        if (result == null || result.length != 2) {
            return null;
        }
        result[0] = result[0].trim();
        result[1] = result[1].trim();
        if (result[1].charAt(0) == '\"') {
            result[1] = result[1].substring(1);
            int n = result[1].length() - 1;
            if (result[1].charAt(n) == '\"') {
                result[1] = result[1].substring(0, n);
            }
        }
        return result;
    }

    /**
     * Searches for the inner delimiters by byte offset and returns the three offsets described in
     * verifyMime.
     */
    private static long[] findPartOffsets(RandomAccessFile file, String boundary) throws InvalidMIMEFormatException 
    {
        long[] boundaryOffset = new long[3];

        // The delimiter must be preceded by a CRLF, so a delimiter on the first line of the file
        // is not matched; signMime always writes one after the blank line that ends the headers.
        String innerBoundary = crlf + boundaryPrefix + boundary + crlf ;
        
        boundaryOffset[0] = indexOfFrom(file, innerBoundary, 0);
        if (boundaryOffset[0] == -1) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException(
                    "First occurance of inner boundary not found", 0, null);
        }
        // With a 10-character boundary the delimiter is 16 bytes, so a match at 100 puts the
        // content start at 116.
        boundaryOffset[0] += innerBoundary.length();
        
        boundaryOffset[1] = indexOfFrom(file, innerBoundary, boundaryOffset[0]);
        if (boundaryOffset[1] == -1) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException(
                    "Second occurance of inner boundary not found", 0, null);
        }

        // The closing delimiter has "--" after the boundary, making it two bytes longer.
        innerBoundary = crlf + boundaryPrefix + boundary + boundaryPrefix + crlf;
        
        // The search begins past the content start plus the closing delimiter length, for example
        // at 116 + 18 = 134.
        boundaryOffset[2] = indexOfFrom(file, innerBoundary, boundaryOffset[0] + innerBoundary.length());
        if (boundaryOffset[2] == -1) 
        {
            InvalidMIMEFormatException.throwInvalidMIMEFormatException(
                    "Third occurance of inner boundary not found", 0, null);
        }

        return boundaryOffset;
    }
    

    /**
     * Returns the absolute byte offset of the first match at or after offset, or -1 when there is
     * no match or an exception occurs (the exception is logged). An offset of -1 searches from the
     * current file position. The file pointer is left after the last read.
     */
    private static long indexOfFrom(RandomAccessFile file, String string, long offset) 
    {
        byte[] inBuffer;
        int readOffset = 0, stringlen = string.length();
        int startPos = -1;
        inBuffer = new byte[bufferSize * 4];
        try
        {
            if (offset != -1L) 
            {
                file.seek(offset);
            }
            int readcount = 0;
            int bytesRead = 0;
            readOffset = 0;
            readcount = inBuffer.length;
            
            // the last (stringlen - 1) bytes are carried over so matches spanning two reads are found
            while ((bytesRead = file.read(inBuffer, readOffset, readcount)) != -1) 
            {
                // Bytes are decoded as ISO-8859-1, which maps each byte to exactly one char, so
                // startPos is also a byte offset.
                String instr = new String(inBuffer, 0, readOffset + bytesRead, "ISO-8859-1");

                // A read shorter than requested is taken as end of file, so the search ends with
                // -1 when nothing was found in that buffer.
                startPos = instr.indexOf(string);

                if (startPos != -1) 
                {
                    // The buffer starts readOffset bytes before the newly read bytes. With a
                    // 16-byte pattern, a first read of 16384 bytes, 15 bytes carried over and a
                    // second read of 16369 bytes, the pointer is at 32753 and the buffer begins at
                    // 32753 - 16369 - 15 = 16369, so startPos 5 is file offset 16374.
                    offset = file.getFilePointer() - bytesRead - (long)readOffset + startPos;
                    return offset;
                }
                else if (bytesRead < readcount)
                    return -1L;

                // Keeps the last stringlen - 1 bytes at the front of the buffer for the next read.
                System.arraycopy(inBuffer, readOffset + bytesRead - stringlen + 1, inBuffer, 0, stringlen - 1);

                readOffset = stringlen - 1;
                readcount = inBuffer.length - readOffset;
            }

            return -1L;
        } 
        catch(Exception e) 
        {
            // Logs the failure; the method then reports no match.
            Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Exception in getOffsetOf: " + e.getMessage(), 474);
        }
        return -1L;
    }

    /**
     * Signs the input file detached with MultSign and writes a two-level MIME file: the outer
     * delimiter, the top-level headers, the inner delimiter, the raw input bytes, the signature
     * part, the closing inner delimiter and the closing outer delimiter. Returns true when it
     * finishes; a failed signature throws instead. On any exception the output file is deleted and
     * the exception is rethrown.
     */
    public boolean signMime(String inputPath, String outputPath, boolean silentMode) throws Exception {    
        boolean status = false;

        try {
            // Uses the static signerId from the most recent constructor call.
            MultSign mobj = new MultSign(signerId);

            mobj.setSilentMode(silentMode);
            mobj.setAlgorithm("SHA1withRSA");
            status = mobj.signDataDetached(inputPath, null, null);
            if (status == false) 
            {
                throw new Exception ("Error while signing: " + mobj.getStatusString());
            }

            String b64SigVal = mobj.getSignature();

            // Each boundary comes from its own UID, reduced to hexadecimal digits.
            String outerBound = "----=_Part_" + newBoundaryId();
            String innerBound = "----=_Part_" + newBoundaryId();

            FileOutputStream oFile = new FileOutputStream(outputPath);
            try {

                if (oFile != null) {
                    oFile.write(boundaryPrefix.getBytes());
                    oFile.write(outerBound.getBytes());
                    oFile.write(crlf.getBytes());
                    writeMultipartHeaders(oFile, innerBound);
                    copyFileContent(inputPath, oFile, innerBound);
                    writeSignaturePart(b64SigVal, oFile, innerBound);
                    // The outer closing delimiter is written with no CRLF after it.
                    oFile.write(crlf.getBytes());
                    oFile.write(boundaryPrefix.getBytes());
                    oFile.write(outerBound.getBytes());
                    oFile.write(boundaryPrefix.getBytes());
                }
            } finally {
                oFile.close();
            }
        }
        catch(Exception e) {
            Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Exception in signing MIME: " + e.getMessage(), 532);
            // Removes a partly written output file before rethrowing.
            new File(outputPath).delete();
            throw e;
        }
        return status;
    }

    /**
     * The leading CRLF ends the signed content, so "\r\n--inner\r\n" matches the delimiter
     * findPartOffsets searches for, and verifyMime leaves this CRLF out of the content. The header
     * order is the one checkSignedPartHeaders requires, and the blank line before the signature is
     * what verifyMime searches for.
     */
    private void writeSignaturePart(String b64SigVal, FileOutputStream oFile, String innerBound) throws Exception {
        oFile.write(crlf.getBytes());
        oFile.write(boundaryPrefix.getBytes());
        oFile.write(innerBound.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Type: application/pkcs7-signature; name=detached.p7s".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Transfer-Encoding: base64".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Disposition: attachment; filename=smime.p7s".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Description: This is the signature for the Business Message".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(b64SigVal.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(boundaryPrefix.getBytes());
        oFile.write(innerBound.getBytes());
        // Writes the closing inner delimiter, "\r\n--inner--\r\n", found by the third search in
        // findPartOffsets.
        oFile.write(boundaryPrefix.getBytes());
        oFile.write(crlf.getBytes());
    }

    /**
     * Writes the first inner delimiter and then copies the input bytes as they are, in chunks of
     * at most 1024 bytes sized by available(); the loop ends when available() reports 0.
     */
    private void copyFileContent(String inputPath, FileOutputStream oFile, String innerBound) throws Exception 
    {
        byte []buf = null;
        FileInputStream ifileStream = new FileInputStream(inputPath);
        try {
            int len = 0;
            if (ifileStream != null) {
                oFile.write(boundaryPrefix.getBytes());
                oFile.write(innerBound.getBytes());
                oFile.write(crlf.getBytes());
                len = ifileStream.available();
                while (len > 0) 
                {
                    buf = null;
                    if (len > 1024)
                        buf = new byte[1024];
                    else
                        buf = new byte[len];
                    ifileStream.read(buf);
                    len = ifileStream.available();
                    oFile.write(buf);
                    buf = null;
                }
            }
        } finally {
            ifileStream.close();
        }
    }


    /**
     * Emits MIME-Version and then a Content-Type folded over three lines, the order
     * readInnerBoundary requires. The final two CRLFs end the headers, and the second one also
     * starts the "\r\n--inner\r\n" delimiter that follows.
     */
    private void writeMultipartHeaders(FileOutputStream oFile, String innerBound) throws Exception {
        oFile.write(mimeVersionLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(contentTypeLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(protocolLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(boundaryLineStart.getBytes());
        oFile.write(innerBound.getBytes());
        oFile.write("\"".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(contentTransferEncodingLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(contentDescriptionLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(crlf.getBytes());
    }

    /**
     * Keeps only the hex digits of the UID text, so the boundary holds no separator characters.
     */
    private static String newBoundaryId() {
        String id = new UID().toString();
        
        return stripNonHex(id);
    }

    /**
     * Splits at every non-hex character and joins the pieces, so "1a2:3b-4" becomes "1a23b4"; if
     * an exception occurs, the input is returned unchanged.
     */
    private static String stripNonHex(String str){
        String result = str;
        String []reResult = null;
        String REGEX = "[^0123456789ABCDEFabcdef]";
        try {
            reResult = str.split(REGEX);
            result = "";
            for (int i = 0; i < reResult.length; i++) {
                result = result + reResult[i];
            }
        } 
        catch(Exception e) 
        {
        }
        return result;
    }

    /**
     * Each line from readLine, which maps every byte to one char, gets the platform separator, the
     * last line included.
     */
    private String readFileAsText(String fileName) throws FileNotFoundException, IOException {
        String s = null;
        RandomAccessFile raf = null;

        raf = new RandomAccessFile(fileName, "r");
        try {
            s = new String();
            
            StringBuffer sBuffer = new StringBuffer();

            String tempStr = null;        
            while ((tempStr = raf.readLine()) != null) 
            {
                sBuffer.append(tempStr);
                sBuffer.append(lineSeparator);
            }
            return new String(sBuffer);
        } finally {
            raf.close();
        }
    }


    /**
     * The first byte selects the format: '0' is the byte 0x30 that begins a DER SEQUENCE, '-'
     * begins a PEM header, and 'M' is taken as base64 text without armor. Text without armor is
     * wrapped in BEGIN and END CERTIFICATE lines before parsing. Any other first byte throws
     * CertificateException.
     */
    public boolean AddRecipientFile(String fileName, String email) throws FileNotFoundException, IOException, CertificateException { 
        boolean status = false;
    
        byte[] bArry = FileUtil.readFile(fileName);
        String str = null;
    
        if (bArry[0] == '0') 
        {
            Logger.log("lannenor.application.smime", "Smime.pj", "INF", fileName + " is DER encoded", 695);
            status = AddRecipientInMemory(bArry, email);
        } 
        else if (bArry[0] == '-') 
        {
            Logger.log("lannenor.application.smime", "Smime.pj", "INF", fileName + " is Base 64 encoded", 700);
            status = AddRecipientInMemory(bArry, email);
        } 
        else if (bArry[0] == 'M') 
        {
            Logger.log("lannenor.application.smime", "Smime.pj", "INF", fileName + " is raw Base 64 encoded", 705);
            StringBuffer sbContent = new StringBuffer();
            sbContent.append("-----BEGIN CERTIFICATE-----");
            sbContent.append(lineSeparator);
            sbContent.append(readFileAsText(fileName));
            sbContent.append(lineSeparator);
            sbContent.append("-----END CERTIFICATE-----");
            sbContent.append(lineSeparator);
            str = new String(sbContent);
            status = AddRecipientInMemory(str, email);
        } 
        else 
        {
            Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Invalid Certificate File Format", 717);
            throw new CertificateException("Invalid Certificate File Format");
        }
        return status;
    }

    /**
     * Parses DER or PEM bytes directly and stores the certificate under the given or derived
     * address.
     */
    public boolean AddRecipientInMemory(byte[] cert, String email) throws CertificateException {
        boolean status = false;
        InputStream is = new ByteArrayInputStream(cert);

        status = updateCertList(is, email);
        return status;
    }

    /**
     * The text is turned into bytes with the platform charset, which is enough for the ASCII of
     * PEM.
     */
    public boolean AddRecipientInMemory(String certStr, String email) throws CertificateException {
        boolean status = false;
        InputStream is = new ByteArrayInputStream(certStr.getBytes());

        status = updateCertList(is, email);
        return status;
    }

    private String extractEmail(String str) {
        String eMail = null;
        String pat[] = null, tstr = null;

        try {
            pat = str.split(",");
            for(int i = 0; i < pat.length; i++) {
                if (pat[i].indexOf("EMAILADDRESS") != -1) {
                    tstr = pat[i];
                    eMail = tstr.split("=")[1];
                }
            }
        } catch (Exception e) {
            Logger.log("lannenor.application.smime", "Smime.pj", "INF", "E-Mail not found in SubjectDN, Exception : " + e.toString(), 769);
            eMail = null;
        }
        return eMail;
    }

    /**
     * Parses one X.509 certificate and picks its address: the email argument if it is not empty,
     * otherwise EMAILADDRESS from the subject DN, otherwise the first alternative name of type 1
     * (rfc822Name). Only when an address is found is the certificate stored under it, replacing
     * any earlier entry. It returns whether it was stored.
     */
    public boolean updateCertList(InputStream is, String email) throws CertificateException {
        String eMail = null;
        CertificateFactory certfactory = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate)certfactory.generateCertificate(is);
        boolean status = false;

        if (email != null && email.length() > 0) {
            eMail = email;
            status = true;                
        } else {
            Logger.log("lannenor.application.smime", "Smime.pj", "INF", "e-mail parameter is null, searching in the CER file", 798);
            eMail = extractEmail(cert.getSubjectDN().getName());
            
            if (eMail == null) {
                Logger.log("lannenor.application.smime", "Smime.pj", "INF", "e-mail not found in SubjectDN", 804);
            
                Collection altNames = cert.getSubjectAlternativeNames();
            
                if (altNames != null) {
                    int cnt = 0;
                    List temp = null;
                    LinkedList list = new LinkedList(altNames);
            
                    for(cnt = 0; !list.isEmpty(); cnt++) {
                        temp = (List)list.removeFirst();

                        // Each alternative-name entry is a list whose first element is the type
                        // and whose second is the value.
                        if (((Integer)temp.get(0)).intValue() == 1) {
                            status = true;
                            eMail = (String)temp.get(1);
                            break;
                        }    
                    }
                }
                if (!status) {
                    Logger.log("lannenor.application.smime", "Smime.pj", "INF", "e-mail not found in Alternative SubjectDN", 822);
                    status = false;
                }    
            } else {
                status = true;
            }

        }
        if (status) {
            try {
                m_certList.put(eMail, cert);
            } catch (Exception e) {
                Logger.log("lannenor.application.smime", "Smime.pj", "INF", "Exception in adding Certificate in HashTble : " + e.toString(), 839);
                status = false;
            }
        }
        return status;
    }

    /**
     * Replaces the table, so later encryptions ignore all earlier recipients.
     */
    public void ResetCertListInMemory() {
        m_certList = new Hashtable();
    }

    /**
     * The order of the array follows the enumeration order of the Hashtable, not the order in
     * which certificates were added.
     */
    private Certificate[] getCertificates() {
        Certificate [] cArry = new Certificate [m_certList.size()];
        int cntr = 0;

        Enumeration enu = m_certList.keys();

        String certKey = null;
        Certificate cert = null;

        while (enu.hasMoreElements())
        {
            certKey = (String) enu.nextElement();
            cert = (Certificate)m_certList.get(certKey);
            cArry[cntr ++] = cert;
        }
        return cArry;
    }
    /**
     * Writes single-part enveloped headers with no boundary; the blank line at the end is where
     * decryptMime starts reading the body, and the first line is the MIME-Version line it checks
     * for.
     */
    private void writeEnvelopeHeaders(FileOutputStream oFile) throws Exception {
        oFile.write(mimeVersionLine.getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Type: application/x-pkcs7-mime; ".getBytes());
        oFile.write("smime-type=enveloped-data;".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Transfer-Encoding: base64".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write("Content-Disposition: attachment; ".getBytes());
        oFile.write("filename=\"smime.p7m\"".getBytes());
        oFile.write(crlf.getBytes());
        oFile.write(crlf.getBytes());
    }

    /**
     * Recipients are set only when isDer is true and at least one certificate is stored. The
     * encrypted bytes are returned as base64 from the static codec set by the constructor.
     */
    private String encryptContent(String inputPath, boolean isDer) throws Exception {
        String b64EncryptedContent = null;
        
        try {
            Encryptor encryptorObj = new Encryptor(isDer);
            encryptorObj.setInputFile(inputPath);

            Certificate[] cArry = getCertificates();

            if (cArry.length > 0 && isDer)
                encryptorObj.setRecipients(cArry);

            encryptorObj.encrypt();
            byte[] encryptedData = encryptorObj.getEncryptedData();
        
            b64EncryptedContent = base64Codec.encodeBytes(encryptedData);
            return b64EncryptedContent;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Encrypts before the output file is created, so a failed encryption leaves no file; the
     * headers are then followed directly by the base64 text.
     */
    public boolean encryptMime(String inputPath, String outputPath, boolean isDer) throws Exception 
    {
        String b64EncryptedContent = null;
    
        FileOutputStream fos = null;

        try {
            b64EncryptedContent = encryptContent(inputPath, isDer);
            fos = new FileOutputStream(outputPath);
            writeEnvelopeHeaders(fos);
            fos.write(b64EncryptedContent.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            throw e;
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    /**
     * Hands the decoded message and the output path to Pkcs7Decryptor, and logs and rethrows any
     * failure.
     */
    public void decryptMessage(byte[] b64EncryptedMessage, String outputPath) throws Exception 
    {
        try {
            Pkcs7Decryptor decryptorObj = new Pkcs7Decryptor(b64EncryptedMessage);
            decryptorObj.loadFile(outputPath);
        } catch (Exception e) {
            Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Error : " + e.toString(), 930);
            throw e;
        }
    }

    /**
     * Splits the file at its first empty line: header lines must include one starting with the
     * MIME-Version line, and every later line is joined without separators into the base64 body,
     * which is decoded and decrypted. readLine removes line endings, so CRLF and LF files both
     * work. Every exception is logged and rethrown.
     */
    public void decryptMime(String inputPath, String outputPath) throws IOException, InvalidMIMEFormatException, Exception
    {
        RandomAccessFile rFile = null;
        String tempStr = null, valStr = null;
        StringBuffer sb = new StringBuffer();
        boolean fl = false;
        boolean mimeFound = false;

        try {
            rFile = new RandomAccessFile(inputPath, "r");

            valStr = new String();
            sb = new StringBuffer();
            // headers end at the first empty line, the rest is the base64 body
            while ((tempStr = rFile.readLine()) != null) 
            {
                if (fl == false && tempStr.startsWith(mimeVersionLine)) 
                {
                    mimeFound = true;
                }
                // Reached on the first body line when no MIME-Version header came before the blank
                // line; reading stops there.
                if (fl == true && mimeFound == false) 
                {
                    throw new InvalidMIMEFormatException("Not a valid encryption format for S/MIME");
                }
                if (fl == true) 
                {
                    sb.append(tempStr);
                } 
    
                if (tempStr.length() == 0) 
                    fl = true;
            }
            // Also catches a file that ends before any body line.
            if (mimeFound == false) 
            {
                Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "MIME-Version not found", 978);
                throw new InvalidMIMEFormatException("Not a valid S/MIME Format");
            }
            valStr = null;
            try {
                valStr = new String(sb);
                decryptMessage(base64Codec.decode(valStr), outputPath); 
            } catch (InvalidParameterException e) {
                Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Decryption operation failed", 971);
                throw new InvalidMIMEFormatException("Not a valid encryption format for S/MIME");
            }
        } catch (Exception e) {
            Logger.log("lannenor.application.smime", "Smime.pj", "ERR", "Error : " + e.toString(), 984);
            throw e;
        } finally {
            if (rFile != null)
                rFile.close();
        }
    }

    /**
     * Loads the certificate named by the first argument, takes its address from the certificate,
     * and exits with 0 on success; on an exception it prints the message.
     */
    public static void main(String[] args) {
        try {
            Smime smimeObj = new Smime(serverCode);
            smimeObj.AddRecipientFile(args[0], null);
            System.exit(0);
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
        }
    }

    /**
     * Its only use is giving _className a declaring class to read.
     */
    static class SmimeAnchor {}
}
