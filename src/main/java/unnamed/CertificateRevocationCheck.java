package unnamed;

import java.io.FileInputStream;

import lannenor.crl.RevocationCheckException;

/**
 * This sample program reads a DER encoded X.509 Certificate
 * from a file and uses the RevocationChecker to check
 * whether it has been revoked.
 */

public class CertificateRevocationCheck {

    public static void main(String args[])     {
        String path = "c:\\temp\\v.cer";
        lannenor.crl.CrlChecker revocationCheck = new lannenor.crl.CrlChecker();
        String dummy = "";
        
        try {
            FileInputStream fIn = new FileInputStream(path);
            // available() is taken as the file size, and the whole DER file is read in one call.
            byte[] fBuf;
            try {
                fBuf = new byte[fIn.available()];
                fIn.read(fBuf);
            } finally {
                fIn.close();
            }
            
            // The certificate bytes go with an empty second argument.
            if (revocationCheck.isRevoked(fBuf, dummy)) {
              System.out.println("got revoked");
            } else {
              System.out.println("not revoked");
            }
            
        } 
        catch(RevocationCheckException ex) {
          // Checker failures print only their message; other errors print whole.
          System.out.println(ex.getMessage());
        } catch(Exception ex) {
          System.out.println(ex);
        }
    }
}
