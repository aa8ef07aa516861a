/*
 * SignatureException with an attached TellusExceptionStack. Message-only constructors wrap the
 * string in an ExceptionFactory before pushing it, and constructors that take an ExceptionFactory
 * use its toString as the message.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.SignatureException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class SignatureSignatureException extends SignatureException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	/**
	 * Leaves the message unset and the stack empty.
	 */
	public SignatureSignatureException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public SignatureSignatureException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public SignatureSignatureException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public SignatureSignatureException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * After this call the stack holds ex and then ef, with ef pushed last.
	 */
	public SignatureSignatureException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * The given stack is kept by reference and grows by one entry.
	 */
	public SignatureSignatureException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
