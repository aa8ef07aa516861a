package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/*
 * Title: InitializationException.java<br>
 * Description: InitializationException</br>
 *
 */
public class InitializationException extends TellusException {

 /*****************
 *
 * Default constructor initializes the TellusException.
 *
 *****************/

	/**
	 * Default constructor initializes the TellusException.
	 */
	public InitializationException() {}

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
	public InitializationException(String message) {
		// All constructors delegate directly to TellusException. This type adds no state, and its
		// only role is to let initialization failures be caught separately.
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
	public InitializationException(String message, int id) {
		// Any int is accepted for the id, because no check is made here.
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
	public InitializationException(ExceptionFactory expFactory) {
		// The factory is passed on untouched, so null handling belongs to TellusException.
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
	public InitializationException(ExceptionFactory expFactory, Exception dispatchException) {
		// The caught exception is handed to TellusException together with the factory.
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
	public InitializationException(ExceptionFactory expFactory, TellusExceptionStack expStack) {
		// Previously caught exceptions are passed on in the given stack and are not altered here.
		super(expFactory, expStack);
	}

}
