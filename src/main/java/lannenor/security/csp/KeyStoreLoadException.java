package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Failure type for loading a key store. It adds no state or behaviour: each constructor forwards
 * its arguments unchanged to TellusException, which holds message, code and stack.
 */
public class KeyStoreLoadException extends TellusException {


	/**
	 * Default constructor. Creates an instance.
	 *
	 */
	public KeyStoreLoadException() {
		super();
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message.
	 *
	 * @param sz text message.
	 */
	public KeyStoreLoadException(String sz) {
		super(sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message and error code.
	 *
	 * @param sz text message.
	 * @param code Error code.
	 */
	public KeyStoreLoadException(String sz,int code) {
		// The code is stored as given; no range is checked here.
		super(sz,code);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object.
	 *
	 * @param obj ExceptionFactory object.
	 */
	public KeyStoreLoadException(ExceptionFactory obj) {
		super(obj);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception object.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Raised exception.
	 */
	public KeyStoreLoadException(ExceptionFactory obj,Exception sz) {
		super(obj,sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception stack.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Custom exception stack.
	 */
	public KeyStoreLoadException(ExceptionFactory obj,TellusExceptionStack sz) {
		super(obj,sz);
	}
}
