package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/*
 * Title: IssuerCertNotFoundException</br>
 * Description: IssuerCertNotFoundException is a Exception Class that can be thrown if no certificate of a CA (Certification Authority) is found.
 *
 */
public class IssuerCertNotFoundException extends TellusException {

 /*****************
 *
 * Default constructor initializes the TellusException.
 *
 *****************/

	/**
	 * Default constructor initializes the TellusException.
	 */
	public IssuerCertNotFoundException() {}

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
	public IssuerCertNotFoundException(String message) {
		// All constructors delegate straight to TellusException. This type adds no state, so its
		// type alone marks a missing issuer certificate.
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
	public IssuerCertNotFoundException(String message, int id) {
		// The integer identifier is forwarded without a range check.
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
	public IssuerCertNotFoundException(ExceptionFactory expFactory) {
		// The factory is forwarded as given, so null handling is left to TellusException.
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
	public IssuerCertNotFoundException(ExceptionFactory expFactory, Exception dispatchException) {
		// The caught exception is forwarded with the factory, and this class keeps no copy of it.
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
	public IssuerCertNotFoundException(ExceptionFactory expFactory, TellusExceptionStack expStack) {
		// The stack of previously caught exceptions is forwarded unchanged.
		super(expFactory, expStack);
	}

}
