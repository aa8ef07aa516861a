package lannenor.security.core.pkcs7;

import lannenor.TellusException;

/**
 Indicates that an EnvelopedData structure could not be built.
 */
public class EncryptPKCS7Exception extends TellusException {
	public EncryptPKCS7Exception(String message) {
		super(message);
	};
}
