/*
 * Checked exception for license validation failures that keeps a TellusExceptionStack beside its
 * message. Each constructor builds or extends the stack, and getTellusExceptionStack returns it.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class ValidateLicenseException extends Exception implements TellusExceptionHolder {

	TellusExceptionStack stack;
	public ValidateLicenseException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public ValidateLicenseException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * hr reaches only the stack entry, and getMessage returns msg unchanged.
	 */
	public ValidateLicenseException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public ValidateLicenseException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * Pushes the wrapped ex before ef and leaves the Throwable cause unset.
	 */
	public ValidateLicenseException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * A null tes makes push throw NullPointerException before the object can be used.
	 */
	public ValidateLicenseException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
