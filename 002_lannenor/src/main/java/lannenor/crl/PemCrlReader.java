package lannenor.crl;

import java.io.BufferedReader;
import java.io.IOException;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;

/**
 * To read a PEM CRL either from memory or local file system
 *
 */
public class PemCrlReader {

    //Store Watermark information
    static PemMarker marker = new PemMarker();
    public static String className = marker.getClass().
        getDeclaringClass().getName();
    static Class markerClass = null;
    public static IWaterMark watermark = null;

    static {
        try {
            WMDummy in = new WMDummy();
            markerClass = in.checkwm();
            watermark = (IWaterMark) markerClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    public PemCrlReader() {
        boolean resultmrk = false;
        if (!resultmrk) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }

    //Store the internal state of the reader
    public boolean isCrl = false;
    public boolean isCertificate = false;

    //Store some PEM specific properties
    private static final String DELIMITER = "-----";
    private static final String CRL_LABEL = "CRL";
    private static final String CERTIFICATE_LABEL = "CERTIFICATE";

    /**
     * Reads only the first line. It returns true when that line starts with five dashes, and sets
     * isCrl or isCertificate from the label. The flags are only ever set, never cleared. An empty
     * stream gives false.
     */
    public boolean readPemHeader(BufferedReader pemStream)
        throws IOException {
        String hdrLine = null;

        try {
            hdrLine = pemStream.readLine();
        } catch (IOException ioex) {
            throw new IOException("Could not read the PEM file");
        }

        if (hdrLine != null && hdrLine.startsWith(DELIMITER)) {
            // CRL is tested first, so a header naming both labels counts as a CRL.
            if (hdrLine.indexOf(CRL_LABEL) != -1) {
                isCrl = true;
            } else {
                if (hdrLine.indexOf(CERTIFICATE_LABEL) != -1) {
                    isCertificate = true;
                }
            }

            return (true);
        }

        return (false);
    }//If the PEM file is a CRL

    public boolean isCrl() {
        return (isCrl);
    }

    //Hepler functions to read the PEM file and get back the DER information
    //If the PEM file is a certificate
    public boolean isCertificate() {
        return (isCertificate);
    }//Does base64 decode of the given byte array

    /**
     * When decoding yields null the input comes back unchanged, so the caller cannot tell a failed
     * decode from decoded data.
     */
    private byte[] base64Decode(byte[] inp) {
        Base64 decoder = new Base64();
        byte[] oup = decoder.decode(inp, 0, inp.length);

        if (oup != null) {
            return (oup);
        }

        return (inp);
    }

    //Finds the DER encoded data from the PEM file
    public byte[] decodePem(byte[] retData)
    {
        int startPos = 0;
        int endPos = 0;
        int delimiter = 0;

        // Counts every run of five dashes. In "-----BEGIN X509 CRL-----\n...\n-----END X509
        // CRL-----", the second run closes the header and the body starts just after it. The third
        // run opens the END line and the body ends there.
        for (int loop = 0; loop < retData.length; loop++) {
            // This bound keeps retData[loop + 4] inside the array.
            if (loop < (retData.length - 4)) {
                if (((retData[loop] == '-') && (retData[1 + loop] == '-') &&
                        (retData[2 + loop] == '-') && (retData[3 + loop] == '-') &&
                        (retData[4 + loop] == '-')) == true) {
                    delimiter++;

                    if (delimiter == 2) {
                        startPos = loop + 5;
                    }

                    if (delimiter == 3) {
                        endPos = loop;
                    }
                }
            }
        }

        // With no dash runs, the whole input is treated as base64.
        if (delimiter == 0) {
            startPos = 0;
            endPos = retData.length;
        }

        // With two runs but no third, endPos stays 0, so it is moved up to startPos and the
        // buffer is empty. With one run the buffer is empty.
        if (endPos < startPos) {
            endPos = startPos;
        }
        byte[] beforeBuff = new byte[endPos - startPos];
        int buildCount;
        int tempCount = 0;

        for (buildCount = startPos; buildCount < endPos; buildCount++) {
            beforeBuff[tempCount] = retData[buildCount];
            tempCount++;
        }

        return (base64Decode(beforeBuff));
    }//Temporary marker class

    static class PemMarker {
        public PemMarker() {
        }
    }
}
