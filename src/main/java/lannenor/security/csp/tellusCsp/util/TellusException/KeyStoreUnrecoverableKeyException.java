/*
 * UnrecoverableKeyException that carries a TellusExceptionStack. Each constructor either starts a
 * fresh stack or extends one passed in, then pushes the given ExceptionFactory or an entry built
 * from the string.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.UnrecoverableKeyException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class KeyStoreUnrecoverableKeyException extends UnrecoverableKeyException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	/**
	 * No message and an empty stack.
	 */
	public KeyStoreUnrecoverableKeyException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public KeyStoreUnrecoverableKeyException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * Works like the one-string form, except that hr also goes into the ExceptionFactory.
	 */
	public KeyStoreUnrecoverableKeyException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	/**
	 * The message is ef.toString(), evaluated at construction, and ef becomes the only stack
	 * entry.
	 */
	public KeyStoreUnrecoverableKeyException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreUnrecoverableKeyException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	public KeyStoreUnrecoverableKeyException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
