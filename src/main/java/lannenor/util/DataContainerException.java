package lannenor.util;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * DataContainer exception class
 */
public class DataContainerException extends TellusException {

	/**
	 * Default constructor
	 */
	DataContainerException() {
	}

	/**
	 * Constructs an DataContainerException with the specified detail message.
	 * A detail message is a String that describes this particular exception.
	 * @param s the String that contains a detailed message
	 */
	DataContainerException(String s) {
		// Constructors are package-private, so only classes in lannenor.util can create this
		// exception; code elsewhere can only catch it.
		super(s);
	}

	/**
	 * Constructs an DataContainerException with the specified detail message
	 * and an additional integer value.
	 * @param s the String that contains a detailed message
	 * @param t the integer value passed to TellusException
	 */
	DataContainerException(String s, int t) {
		// The integer is passed to TellusException unchanged; its meaning is defined there.
		super(s, t);
	}

	/**
	 *  Constructs an DataContainerException with the desired exception factory.
	 * @param x Exception factory containing exception type,
	 *   argument, and related exception data.
	 */
	DataContainerException(ExceptionFactory x) {
		super(x);
	}
	/**
     *  Constructs an DataContainerException with the desired exception factory.
     * @param x Exception factory containing exception type,
     *   argument, and related exception data.
     * @param cause java.lang.Exception
     */
	DataContainerException(ExceptionFactory x, Exception cause) {
		// Keeps the underlying exception as the cause alongside the factory data.
		super(x, cause);
	}
	
	/**
     *  Constructs an DataContainerException with the desired exception factory.
     * @param x Exception factory containing exception type,
     *   argument, and related exception data.
     * @param cause exception stack
     */
	DataContainerException(ExceptionFactory x, TellusExceptionStack cause) {
        // Chains a whole exception stack rather than a single cause.
        super(x, cause);
    }
	
}
