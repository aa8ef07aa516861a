package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that EnvelopedData could not be decoded or is not loaded.
 */
public class DecodeException extends TellusException {
	public DecodeException() {
	};

	public DecodeException(String message) {
		super(message);
	};

	public DecodeException(String message, int code) {
		super(message, code);
	};

	public DecodeException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	public DecodeException(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public DecodeException(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
