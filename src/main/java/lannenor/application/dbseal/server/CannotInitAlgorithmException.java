/*
 * Signals an attempt to set the signing algorithm after DBSigner has built its engine; every
 * constructor only forwards to TellusException.
 */
package lannenor.application.dbseal.server;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CannotInitAlgorithmException extends TellusException {
	
	public CannotInitAlgorithmException() {
	super();
	}

	public CannotInitAlgorithmException(String errMsg)	{
	super(errMsg);
	}
	
	public CannotInitAlgorithmException(String errMsg , int errCode)	{
	super(errMsg,errCode);

	}
	
	/**
	 * DBSigner.setAlgorithmName creates this type through ExceptionFactory by its fully qualified
	 * class name and casts the result, so that string must follow any rename or move.
	 */
	public CannotInitAlgorithmException(ExceptionFactory exFactory)	{
	super(exFactory);
	}
	
	public CannotInitAlgorithmException(ExceptionFactory exFactory, Exception realException)	{
	super(exFactory,realException);
	}	
	
	public CannotInitAlgorithmException(ExceptionFactory exFactory, TellusExceptionStack exceptionStack){
	super(exFactory, exceptionStack);
	}

}
