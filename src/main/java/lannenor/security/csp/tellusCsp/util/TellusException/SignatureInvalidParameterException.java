/*
 * InvalidParameterException for signature code. It is unchecked because its parent is an
 * IllegalArgumentException, yet it still carries a TellusExceptionStack that the constructors fill
 * and getTellusExceptionStack exposes.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.InvalidParameterException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class SignatureInvalidParameterException extends InvalidParameterException implements TellusExceptionHolder {

	/**
	 * Holds the trail for this exception and is assigned in each constructor before any push.
	 */
	TellusExceptionStack stack;
	public SignatureInvalidParameterException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public SignatureInvalidParameterException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public SignatureInvalidParameterException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public SignatureInvalidParameterException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public SignatureInvalidParameterException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * Appends ef to the caller's stack, so a chain of these exceptions built from one stack
	 * collects all of their entries in a single object.
	 */
	public SignatureInvalidParameterException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
