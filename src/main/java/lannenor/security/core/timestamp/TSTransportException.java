/*
 * Exception for a failed timestamp transport operation. Each constructor adds no state and
 * forwards its message, numeric code, ExceptionFactory or cause to the matching TellusException
 * constructor.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates an exception when transport operation
 caused an exception.
 */
public class TSTransportException extends TellusException {
	public TSTransportException() {
	};

	public TSTransportException(String message) {
		super(message);
	};

	public TSTransportException(String message, int code) {
		super(message, code);
	};

	public TSTransportException(ExceptionFactory errorMessage) {
		super(errorMessage);
	};

	/**
	 * Keeps the underlying Exception as the cause next to the factory-built message, so the
	 * original failure stays reachable.
	 */
	public TSTransportException(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public TSTransportException(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
