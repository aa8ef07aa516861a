/*
 * NoSuchAlgorithmException for key store lookups that also records ExceptionFactory entries, and
 * optionally a wrapped exception, in a TellusExceptionStack that callers read back through
 * getTellusExceptionStack.
 */
package lannenor.security.csp.tellusCsp.util.TellusException;

import java.security.NoSuchAlgorithmException;

import lannenor.ExceptionFactory;
import lannenor.TellusExceptionHolder;
import lannenor.TellusExceptionStack;

public class KeyStoreNoSuchAlgorithmException extends NoSuchAlgorithmException implements TellusExceptionHolder {

	TellusExceptionStack stack;
	public KeyStoreNoSuchAlgorithmException() {
		super();
		stack = new TellusExceptionStack();
	}
	
	public KeyStoreNoSuchAlgorithmException( String msg ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	public KeyStoreNoSuchAlgorithmException( String msg, int hr ){
		super( msg );
		ExceptionFactory ef = new ExceptionFactory(msg, hr);
		stack = new TellusExceptionStack();
		stack.push(ef);
	}

	public KeyStoreNoSuchAlgorithmException( ExceptionFactory ef ){
		super(ef.toString());
		stack = new TellusExceptionStack();
		stack.push(ef);
	}
	
	/**
	 * ex goes in first and ef second, so the describing entry follows the underlying one. The
	 * message comes from ef alone.
	 */
	public KeyStoreNoSuchAlgorithmException( ExceptionFactory ef, Exception ex ){
		super( ef.toString() );
		stack = new TellusExceptionStack();
		stack.push(ex);
		stack.push(ef);
	}

	/**
	 * Reuses tes so that several exceptions can share one trail. Each rethrow through this
	 * constructor adds its ef to that same object.
	 */
	public KeyStoreNoSuchAlgorithmException( ExceptionFactory ef, TellusExceptionStack tes ){
		super(ef.toString());
		stack = tes;
		stack.push(ef);
	}	

	public TellusExceptionStack getTellusExceptionStack() {
		return stack;
	}
}
