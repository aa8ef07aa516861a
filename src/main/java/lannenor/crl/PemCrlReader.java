package lannenor.crl;

import java.io.BufferedReader;
import java.io.IOException;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.securewebforms.common.Base64;

public class PemCrlReader
{

    /**
     * Holder's declaring class is this class, so declaringClassName holds
     * "lannenor.crl.PemCrlReader".
     */
    static Holder holder=new Holder();
    public static String declaringClassName = holder.getClass().getDeclaringClass().getName(); 
	static Class watermarkClass=null;
	public static IWaterMark waterMark=null;
	/* get and check the valid watermark in the class */
	static{
		try {
			watermarkClass=new WMDummy().checkwm();
			waterMark=(IWaterMark)watermarkClass.newInstance();
		}catch(Exception e){
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	/**
	 * This constructor reads the watermark of the class.
	 */
	public PemCrlReader(){
		IWaterMark mark = waterMark;
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}

    /**
     * To detect a PEM Header
     *  eg. -----BEGIN CRL-----/Certificate.... .
     */
    public boolean detectPemLine(BufferedReader in) throws IOException {
        String line = null;
        try {
                line = in.readLine();
        } catch (IOException ioe) {
                throw new IOException ("Could not read the PEM file");
        }
        // Only the one line read is checked. The flags are only ever set to true, so a reader
        // reused across inputs keeps earlier results. CRL is tested first, so a line naming both
        // counts as a CRL.
        if (line != null && line.startsWith(PEM_BOUNDARY)) {
            if (line.indexOf(CRL_TYPE) != -1) {
                isCrl = true;
            } else if (line.indexOf(CERTIFICATE_TYPE) != -1) {
                isCertificate = true;
            }
            return true;
        } else {
            return false;
        }
    } // End of detectPemLine method definition.
    
    /**
     * True if this is a PEM encoded CRL
     */
    public boolean isCrl() {
        return isCrl;
    }
    
    /**
     * True if this is a PEM encoded Certificate
     */
    public boolean isCertificate() {
        return isCertificate;
    }
    
    private byte[] decodeContent(byte[] input) {
        Base64 decoder = new Base64();
        byte[] output = decoder.decode(input, 0, input.length);
        // Input that the decoder answers with null is returned unchanged.
        if (output != null) {
            return output;
        }
        return input;
    }
    
    /**
     * This function extracts the actual contents of PEM CRL file.
     */
    public byte[] extractPemBody(byte[] input) {
        
        int spos = 0, epos = 0 ;
        int dcount = 0;
        
        /* Loop thru the contents. */
        for(int i=0; i<input.length; i++)
        {
            // Detect the '-----' sequence.
              if (i < input.length - 4 &&
                input[i] == '-' &&  input[i+1] == '-' && input[i+2] == '-' 
                && input[i+3] == '-'  && input[i+4] == '-')
            {
                // Each start of five dashes is counted. For "-----BEGIN X509 CRL-----", body,
                // "-----END X509 CRL-----": the second run ends the header, so spos is its index
                // plus 5, and the third run starts the footer, so epos is its index. A run of six
                // dashes counts twice.
                dcount++;
                if (dcount == 2)
                    spos = i +5;
                if (dcount == 3)
                    epos = i ;
            }                            
        }   
        // Without any dashes the whole input is treated as the body.
        if (dcount == 0) {
            spos = 0;
            epos = input.length;
        }         
        // A header without a footer leaves epos below spos; the body is then empty.
        if (epos < spos) {
            epos = spos;
        }
                   
        byte[] result = new byte[epos-spos];
        int offset = 0;
        for (int i=spos; i<epos; i++) {
            result[offset++] = input[i];     
        }
        
        return decodeContent(result);      
        
    }
    
    private static final String PEM_BOUNDARY = "-----";
    
    private static final String CRL_TYPE = "CRL";
    
    private static final String CERTIFICATE_TYPE = "CERTIFICATE";
    
    /**
     * This indicates whether this encoded file is a PEM CRL.
     */
    public boolean isCrl = false;
    
    /**
     * This indicates whether this encoded file is a PEM Certificate.
     */
    public boolean isCertificate = false;
    
    static class Holder { }

}
