package lannenor.util;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Data exception class
 */
public class DataException extends TellusException {

	/**
	 * Default constructor
	 */
	DataException() {
	}

	/**
	 * Constructs an DataException with the specified detail message.
	 * A detail message is a String that describes this particular exception.
	 * @param s the String that contains a detailed message
	 */
	DataException(String s) {
		// Constructors are package-private, so only lannenor.util classes such as DataBuffer
		// raise this exception.
		super(s);
	}

	/**
	 *  Constructs an DataException with the desired exception factory.
	 * @param x Exception factory containing exception type,
	 *   argument, and related exception data.
	 */
	DataException(ExceptionFactory x) {
		super(x);
	}
	
	/**
     *  Constructs an DataException with the desired exception factory.
     * @param x Exception factory containing exception type,
     *   argument, and related exception data.
     * @param cause java.lang.Exception
     */
    DataException(ExceptionFactory x, Exception cause) {
        // Keeps the underlying exception as the cause alongside the factory data.
        super(x, cause);
    }
	
	/**
     *  Constructs an DataException with the desired exception factory.
     * @param x Exception factory containing exception type,
     *   argument, and related exception data.
     * @param cause exception stack
     */
    DataException(ExceptionFactory x, TellusExceptionStack cause) {
        super(x, cause);
    }
	
}
