package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/*
 * Title: SecurityCoreException.java</br>
 * Description: Exception for the SecurityCore package</br>
 *
 */
public class SecurityCoreException extends TellusException {

 /*****************
 *
 * Default constructor initializes the TellusException.
 *
 *****************/

	/**
	 * Default constructor initializes the TellusException.
	 */
	public SecurityCoreException() {}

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
	public SecurityCoreException(String message) {
		// Every constructor passes its arguments unchanged to TellusException. This class adds no
		// fields or behaviour, so catching it separates security-core failures by type.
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
	public SecurityCoreException(String message, int id) {
		// The id is passed through without any range check here.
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
	public SecurityCoreException(ExceptionFactory expFactory) {
		// The factory is handed on as given, so null handling is decided by TellusException.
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
	public SecurityCoreException(ExceptionFactory expFactory, Exception dispatchException) {
		// The caught exception goes on with the factory, and this class keeps no reference of its
		// own.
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
	public SecurityCoreException(ExceptionFactory expFactory, TellusExceptionStack expStack) {
		// The stack of earlier exceptions is handed on unchanged.
		super(expFactory, expStack);
	}
}
