package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Failure type for a required argument that was null. It adds no state or behaviour: each
 * constructor forwards its arguments unchanged to TellusException, which holds message, code and
 * stack.
 */
public class NullParameterException extends TellusException {


	/**
	 * Default constructor. Creates an instance.
	 *
	 */
	public NullParameterException() {
		super();
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message.
	 *
	 * @param sz text message.
	 */
	public NullParameterException(String sz) {
		super(sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * message and error code.
	 *
	 * @param sz text message.
	 * @param code Error code.
	 */
	public NullParameterException(String sz,int code) {
		// The code is stored as given; no range is checked here.
		super(sz,code);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object.
	 *
	 * @param obj ExceptionFactory object.
	 */
	public NullParameterException(ExceptionFactory obj) {
		super(obj);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception object.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Raised exception.
	 */
	public NullParameterException(ExceptionFactory obj,Exception sz) {
		super(obj,sz);
	}

	/**
	 * Custom constructor. Creates an instance with specified
	 * exception factory object and an exception stack.
	 *
	 * @param obj ExceptionFactory object.
	 * @param sz Custom exception stack.
	 */
	public NullParameterException(ExceptionFactory obj,TellusExceptionStack sz) {
		super(obj,sz);
	}
}
