package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Raised when a key store needs a password but none was given. CertSelection.getCertificate
 * rethrows it unchanged from getPrivateKeyAliases, where MS entries carry a null password.
 */
public class NullPasswordException extends TellusException {


	/**
	 * Default constructor. Creates an instance.
	 *
	 */
	public NullPasswordException() {
		super();
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message.
	 *
	 * @param sz text message.
	 */
	public NullPasswordException(String sz) {
		super(sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message and error code.
	 *
	 * @param sz text message.
	 * @param code Error code.
	 */
	public NullPasswordException(String sz,int code) {
		// The code is stored as given; no range is checked here.
		super(sz,code);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object.
	 *
	 * @param obj ExceptionFactory object.
	 */
	public NullPasswordException(ExceptionFactory obj) {
		super(obj);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception object.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Raised exception.
	 */
	public NullPasswordException(ExceptionFactory obj,Exception sz) {
		super(obj,sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception stack.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Custom exception stack.
	 */
	public NullPasswordException(ExceptionFactory obj,TellusExceptionStack sz) {
		super(obj,sz);
	}
}
