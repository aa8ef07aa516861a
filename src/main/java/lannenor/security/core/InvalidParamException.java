package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/*
 * Title: InvalidParamException.java</br>
 * Description: InvalidParamException
 *
 */
public class InvalidParamException extends TellusException {

 /*****************
 *
 * Default constructor initializes the TellusException.
 *
 *****************/

	/**
	 * Default constructor initializes the TellusException.
	 */
	public InvalidParamException() {}

 /*****************
 *
 * Initializes the TellusException with a message.
 *
 *****************/

	/**
	 * Initializes the TellusException with a message.
	 *
	 * @param message	The string message.
	 */
	public InvalidParamException(String message) {
		// This is a separate type from InvalidParameterException in this package, so catching one
		// does not catch the other. All constructors delegate unchanged.
		super(message);
	}

 /*****************
 *
 * Initializes the TellusException with a message and
 * integer identifier.
 *
 *****************/

	/**
	 * Initializes the TellusException with a message and
	 * integer identifier.
	 *
	 * @param message	The string message.
	 * @param id	The integer identifier.
	 */
	public InvalidParamException(String message, int id) {
		// The id is forwarded without validation.
		super(message, id);
	}

 /*****************
 *
 * Initializes the TellusException with an ExceptionFactory
 * object.
 *
 *****************/

	/**
	 * Initializes the TellusException with an ExceptionFactory
	 * object.
	 *
	 * @param expFactory	The ExceptionFactory object.
	 */
	public InvalidParamException(ExceptionFactory expFactory) {
		// The factory is forwarded as given, so null handling is decided by TellusException.
		super(expFactory);
	}

 /*****************
 *
 * Initializes the TellusException with an ExceptionFactory
 * object and Exception object.
 *
 *****************/

	/**
	 * Initializes the TellusException with an ExceptionFactory
	 * object and Exception object.
	 *
	 * @param expFactory	The ExceptionFactory object.
	 * @param dispatchException	The caught Exception.
	 */
	public InvalidParamException(ExceptionFactory expFactory, Exception dispatchException) {
		// The caught exception is forwarded with the factory, and nothing is kept here.
		super(expFactory, dispatchException);
	}

 /*****************
 *
 * Initializes the TellusException with an ExceptionFactory
 * object and TellusExceptionStack object.
 *
 *****************/

	/**
	 * Initializes the TellusException with an ExceptionFactory
	 * object and TellusExceptionStack object.
	 *
	 * @param expFactory	The ExceptionFactory object.
	 * @param expStack	The ExceptionStack object containing previously caught
	 * 		exceptions.
	 */
	public InvalidParamException(ExceptionFactory expFactory, TellusExceptionStack expStack) {
		// The stack of earlier exceptions is forwarded unchanged.
		super(expFactory, expStack);
	}

}
