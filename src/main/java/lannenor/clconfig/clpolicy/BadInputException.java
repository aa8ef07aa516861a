/*
 * Thrown by the policy codecs and PolicySetWriter when arguments fail their checks before any
 * encoding or decoding starts, such as no policy or an empty file name. Each constructor passes
 * its arguments straight to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class BadInputException extends TellusException {
	public BadInputException() {
		super();
	}

	public BadInputException(String msg) {
		super(msg);
	}

	public BadInputException(String classname, int p) {
		super(classname, p);
	}

	public BadInputException(ExceptionFactory fact) {
		super(fact);
	}

	public BadInputException(ExceptionFactory fact, Exception e) {
		super(fact,e);
	}

	public BadInputException(ExceptionFactory fact,TellusExceptionStack tes) {
		super(fact, tes);
	}

}
