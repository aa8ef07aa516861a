package lannenor.clconfig.clpolicy;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * This exception is thrown by the TSPol.java when an unknown error occurs.
 * 
 */
public class TSPolException extends TellusException {

	/**
	 * Constructor with no parameters.
	 */
	public TSPolException() {
		// Every constructor only forwards to the matching TellusException constructor and adds no
		// state of its own.
		super();
	}

	/**
	 * Constructor with a string parameter message.
	 * 
	 * @param msg
	 *            String message
	 */
	public TSPolException(String msg) {
		// TSPol uses this form with a fixed text. The underlying exception is only logged there,
		// not chained.
		super(msg);
	}

	/**
	 * Constructor with a string parameter message and an integer parameter.
	 * 
	 * @param msg
	 *            String message
	 * @param i
	 *            Integer parameter
	 */
	public TSPolException(String msg, int i) {
		super(msg, i);
	}

	/**
	 * Constructor where errormessage is a parameter.
	 * 
	 * @param message
	 *            ErrorMessage
	 */
	public TSPolException(ErrorMessage message) {
		super(message);
	}

	/**
	 * Constructor where errormessage and third exception are used.
	 * 
	 * @param message
	 *            ErrorMessage
	 * @param third
	 *            Exception
	 */
	public TSPolException(ErrorMessage message, Exception third) {
		super(message, third);
	}

	/**
	 * Constructor where errormessage and exception stack are used.
	 * 
	 * @param message
	 *            ErrorMessage
	 * @param stack
	 *            TellusExceptionStack containing all the exceptions thrown.
	 */
	public TSPolException(ErrorMessage message, TellusExceptionStack stack) {
		super(message, stack);
	}

}
