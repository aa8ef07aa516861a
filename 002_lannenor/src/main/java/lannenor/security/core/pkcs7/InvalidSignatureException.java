package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that a PKCS#7 signature lacks a part that the operation needs.
 */
public class InvalidSignatureException extends TellusException {
	public InvalidSignatureException() {
	};

	public InvalidSignatureException(String message) {
		super(message);
	};

	public InvalidSignatureException(String message, int code) {
		super(message, code);
	};

	public InvalidSignatureException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	public InvalidSignatureException(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public InvalidSignatureException(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
