/*
 * KeyStoreException subtype that pairs the standard message with a TellusExceptionStack.
 * Constructors that take an ExceptionFactory use its toString as the message and push the factory
 * onto the stack.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.KeyStoreException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class KeyStoreKeyStoreException extends KeyStoreException implements TellusExceptionHolder {

	/**
	 * Set by every constructor and non-null once construction finishes, because a null tes throws
	 * at push.
	 */
	TellusExceptionStack stack;
	public KeyStoreKeyStoreException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public KeyStoreKeyStoreException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * hr goes only to the ExceptionFactory, and the Throwable message stays msg.
	 */
	public KeyStoreKeyStoreException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public KeyStoreKeyStoreException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreKeyStoreException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	public KeyStoreKeyStoreException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
