/*
 * An exception type carrying a TellusExceptionStack next to its message: every constructor sets
 * that stack up, and getTellusExceptionStack exposes it.
 */
package lannenor.security.core.pkcs7;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class SignatureEncodingException extends TellusException {
	TellusExceptionStack exceptionStack;

	public SignatureEncodingException() {
		super();
		exceptionStack = new TellusExceptionStack();
	}

	public SignatureEncodingException(String s) {
		super(s);
		ExceptionFactory error = new ExceptionFactory(s);
		exceptionStack = new TellusExceptionStack();
		exceptionStack.push(error);
	}

	public SignatureEncodingException(String s, int errorCode) {
		super(s);
		ExceptionFactory error = new ExceptionFactory(s, errorCode);
		exceptionStack = new TellusExceptionStack();
		exceptionStack.push(error);
	}

	public SignatureEncodingException(ExceptionFactory msg) {
		super(msg.toString());
		exceptionStack = new TellusExceptionStack();
		exceptionStack.push(msg);
	}

	/**
	 * Entry order is the cause first and then msg, so msg is the most recently pushed entry.
	 */
	public SignatureEncodingException(ExceptionFactory msg, Exception e) {
		super(msg.toString());
		exceptionStack = new TellusExceptionStack();
		exceptionStack.push(e);
		exceptionStack.push(msg);
	}

	/**
	 * Extends the stack passed in rather than a new one, so the caller sees msg added; passing
	 * null throws a NullPointerException at push.
	 */
	public SignatureEncodingException(ExceptionFactory msg, TellusExceptionStack stack) {
		super(msg.toString());
		exceptionStack = stack;
		exceptionStack.push(msg);
	}

	/**
	 * Returns the live stack, so pushes by the caller change this exception's stack.
	 */
	public TellusExceptionStack getTellusExceptionStack() {
		return exceptionStack;
	}

}
