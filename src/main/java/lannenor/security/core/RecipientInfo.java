/*
 * Mutable holder matching one recipient to a certificate and its encrypted session key.
 */
package lannenor.security.core;

import java.math.BigInteger;

public class RecipientInfo {
	  public RecipientInfo() {
	  }
	  /**
	   * Matched as a substring of a certificate's issuer name, then overwritten with that full
	   * name.
	   */
	  public String issuerName = null;
	  public BigInteger serialNumber = null;
	  /**
	   * Passed to the session-key decryption as the encrypted key bytes.
	   */
	  public byte[] recipientId = null;
}
