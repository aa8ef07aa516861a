package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/*
 * Title: InvalidParameterException<br>
 * Description: InvalidParameterException is an exception that can be thrown if any of the passed in parameters are invalid.
 *
 */
public class InvalidParameterException extends TellusException {

 /*****************
 *
 * Default constructor initializes the TellusException.
 *
 *****************/

	/**
	 * Default constructor initializes the TellusException.
	 */
	public InvalidParameterException() {}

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
	public InvalidParameterException(String message) {
		// This class is distinct from java.security.InvalidParameterException and from
		// InvalidParamException here, and a catch for either does not catch this one. All
		// constructors delegate unchanged.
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
	public InvalidParameterException(String message, int id) {
		// The id is forwarded without any check.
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
	public InvalidParameterException(ExceptionFactory expFactory) {
		// The factory is forwarded as given.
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
	public InvalidParameterException(ExceptionFactory expFactory, Exception dispatchException) {
		// The caught exception travels with the factory to TellusException.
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
	public InvalidParameterException(ExceptionFactory expFactory, TellusExceptionStack expStack) {
		// The stack of earlier exceptions is forwarded unchanged.
		super(expFactory, expStack);
	}

}
