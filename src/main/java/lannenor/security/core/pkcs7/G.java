package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 Indicates that the time-stamp token of a signature was modified, or that the signing time
 does not match the time of the token.
 */
public class G extends TellusException {
	public G(String message) {
		super(message);
	};

	public G(ExceptionFactory errorMessage, Exception cause) {
		super(errorMessage, cause);
	};

	public G(ExceptionFactory errorMessage, TellusExceptionStack cause) {
		super(errorMessage, cause);
	};
}
