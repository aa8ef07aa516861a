package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Raised when a key store rejects the supplied password. CertSelection.getCertificate passes it on
 * unchanged when getPrivateKeyAliases throws it, instead of logging it. Every constructor only
 * delegates to TellusException.
 */
public class IncorrectPasswordException extends TellusException {


	/**
	 * Default constructor. Creates an instance.
	 *
	 */
	public IncorrectPasswordException() {
		super();
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message.
	 *
	 * @param sz text message.
	 */
	public IncorrectPasswordException(String sz) {
		super(sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message and error code.
	 *
	 * @param sz text message.
	 * @param code Error code.
	 */
	public IncorrectPasswordException(String sz,int code) {
		// The code is stored as given; no range is checked here.
		super(sz,code);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object.
	 *
	 * @param obj ExceptionFactory object.
	 */
	public IncorrectPasswordException(ExceptionFactory obj) {
		super(obj);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception object.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Raised exception.
	 */
	public IncorrectPasswordException(ExceptionFactory obj,Exception sz) {
		super(obj,sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception stack.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Custom exception stack.
	 */
	public IncorrectPasswordException(ExceptionFactory obj,TellusExceptionStack sz) {
		super(obj,sz);
	}
}
