package lannenor.security.core.pkcs7;

import lannenor.TellusException;

/**
 Indicates that the buffer holding EnvelopedData could not be built.
 */
public class ConstructException extends TellusException {
	public ConstructException(String message) {
		super(message);
	};
}
