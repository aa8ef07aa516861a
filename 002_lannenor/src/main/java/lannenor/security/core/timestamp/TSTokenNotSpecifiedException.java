package lannenor.security.core.timestamp;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates an exception when the Timestamp token
 was not provided to the verifyToken.
 */
public class TSTokenNotSpecifiedException extends TellusException {
	public TSTokenNotSpecifiedException() {
	};

	/**
	 * TSToken throws this with a localized message when no token bytes were given, or when a nonce
	 * is requested but absent.
	 */
	public TSTokenNotSpecifiedException(String message) {
		super(message);
	};

	public TSTokenNotSpecifiedException(String message, int code) {
		super(message, code);
	};

	public TSTokenNotSpecifiedException(ErrorMessage errorMessage) {
		super(errorMessage);
	};

	public TSTokenNotSpecifiedException(ErrorMessage errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public TSTokenNotSpecifiedException(ErrorMessage errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
