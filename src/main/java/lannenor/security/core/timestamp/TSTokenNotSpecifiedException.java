/*
 * Exception that TSToken throws when no token bytes were supplied: verifyToken and each getter
 * throw it when the stored token array is null. getNonce also throws it when the verified token
 * carries no nonce.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates an exception when the Timestamp token
 was not provided to the verifyToken.
 */
public class TSTokenNotSpecifiedException extends TellusException {
	/**
	 * Relies on TellusException's no-argument constructor, so message and code take its defaults.
	 */
	public TSTokenNotSpecifiedException() {
	};

	public TSTokenNotSpecifiedException(String message) {
		super(message);
	};

	public TSTokenNotSpecifiedException(String message, int code) {
		super(message, code);
	};

	public TSTokenNotSpecifiedException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	public TSTokenNotSpecifiedException(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public TSTokenNotSpecifiedException(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
