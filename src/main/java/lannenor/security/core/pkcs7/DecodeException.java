package lannenor.security.core.pkcs7;

import lannenor.TellusException;

/**
 Indicates that EnvelopedData could not be decoded or is not loaded.
 */
public class DecodeException extends TellusException {
	public DecodeException(String message) {
		super(message);
	};
}
