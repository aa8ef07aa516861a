/*
 * Certificate exception for key store code that keeps a TellusExceptionStack of entries next to
 * the normal message. Each constructor builds a new stack or adopts a given one, then pushes what
 * it was given, and getTellusExceptionStack hands that trail to callers.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.cert.CertificateException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

@SuppressWarnings("serial")
public class KeyStoreCertificateException extends CertificateException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	/**
	 * Starts with an empty stack and pushes nothing.
	 */
	public KeyStoreCertificateException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public KeyStoreCertificateException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreCertificateException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public KeyStoreCertificateException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * Pushes ex before ef, so ef is the later entry. ex reaches only the stack and is not the
	 * Throwable cause.
	 */
	public KeyStoreCertificateException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	public KeyStoreCertificateException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
