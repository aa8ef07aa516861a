/*
 * Reads the certificate file at a fixed path, asks a CrlChecker whether it is revoked, and prints
 * the verdict or the error.
 */
package unnamed;

import java.io.FileInputStream;

import lannenor.crl.CrlChecker;
import lannenor.crl.RevocationCheckException;

public class RevocationCheck {
	public RevocationCheck() {
	}

	public static void main(String[] args) {
		String certname = "c:\\temp\\v.cer";
		CrlChecker checker = new CrlChecker();
                String exception = "";
		try (FileInputStream is = new FileInputStream(certname)) {
			byte[] b = new byte[is.available()];
			is.read(b);
                        if(checker.isRevoked(b, exception)){
                            System.out.println("got revoked");
                        } else {
                            System.out.println("not revoked");
                        }
		} catch (RevocationCheckException rce) {
			// A revocation failure prints only its message; any other failure, such as a missing
			// file, prints the exception itself.
			System.out.println(rce.getMessage());
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
