/*
 * IOException variant for key store failures that carries a TellusExceptionStack alongside its
 * message, so callers can read the collected entries through getTellusExceptionStack.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.io.IOException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

@SuppressWarnings("serial")
public class KeyStoreIOException extends IOException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	public KeyStoreIOException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	/**
	 * getMessage returns msg, and the stack holds an ExceptionFactory built from that same msg.
	 */
	public KeyStoreIOException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreIOException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public KeyStoreIOException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreIOException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * Adopts the caller's stack instead of copying it and pushes ef onto it, so the caller sees
	 * the added entry. A null tes makes the push throw.
	 */
	public KeyStoreIOException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
