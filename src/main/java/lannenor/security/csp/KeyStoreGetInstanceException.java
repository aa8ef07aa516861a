package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Failure type for obtaining a key store instance. It adds no state or behaviour: each constructor
 * forwards its arguments unchanged to TellusException, which holds the message, code and stack.
 */
public class KeyStoreGetInstanceException extends TellusException {


	/**
	 * Default constructor. Creates an instance.
	 *
	 */
	public KeyStoreGetInstanceException() {
		super();
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message.
	 *
	 * @param sz text message.
	 */
	public KeyStoreGetInstanceException(String sz) {
		super(sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message and error code.
	 *
	 * @param sz text message.
	 * @param code Error code.
	 */
	public KeyStoreGetInstanceException(String sz,int code) {
		// The code is stored as given; no range is checked here.
		super(sz,code);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object.
	 *
	 * @param obj ExceptionFactory object.
	 */
	public KeyStoreGetInstanceException(ExceptionFactory obj) {
		super(obj);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception object.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Raised exception.
	 */
	public KeyStoreGetInstanceException(ExceptionFactory obj,Exception sz) {
		super(obj,sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception stack.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Custom exception stack.
	 */
	public KeyStoreGetInstanceException(ExceptionFactory obj,TellusExceptionStack sz) {
		super(obj,sz);
	}
}
