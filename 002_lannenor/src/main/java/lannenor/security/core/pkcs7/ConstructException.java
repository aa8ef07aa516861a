package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that the buffer holding EnvelopedData could not be built.
 */
public class ConstructException extends TellusException {
	public ConstructException() {
	};

	public ConstructException(String message) {
		super(message);
	};

	public ConstructException(String message, int code) {
		super(message, code);
	};

	public ConstructException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	public ConstructException(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public ConstructException(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
