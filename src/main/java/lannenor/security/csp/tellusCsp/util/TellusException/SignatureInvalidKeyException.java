/*
 * InvalidKeyException for signature operations that adds a TellusExceptionStack to the standard
 * exception. A signing failure can then carry ExceptionFactory entries and wrapped exceptions up
 * to callers through getTellusExceptionStack.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.InvalidKeyException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class SignatureInvalidKeyException extends InvalidKeyException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	public SignatureInvalidKeyException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public SignatureInvalidKeyException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public SignatureInvalidKeyException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public SignatureInvalidKeyException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * Order matters here: ex is pushed first and ef last. ex is not set as the cause, so getCause
	 * stays null and only the stack keeps it.
	 */
	public SignatureInvalidKeyException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * tes is shared, not copied.
	 */
	public SignatureInvalidKeyException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
