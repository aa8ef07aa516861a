/*
 * Exception type for credential-policy failures; every constructor forwards its arguments
 * unchanged to the matching TellusException constructor, so it adds no state or behavior of its
 * own.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CredentialPolException extends TellusException {
	public CredentialPolException() {
		super();
	}

	public CredentialPolException(String msg) {
		super(msg);
	}

	public CredentialPolException(String classname, int p) {
		super(classname, p);
	}

	public CredentialPolException(ExceptionFactory fact) {
		super(fact);
	}

	public CredentialPolException(ExceptionFactory fact, Exception e) {
		super(fact,e);
	}

	public CredentialPolException(ExceptionFactory fact,TellusExceptionStack tes) {
		super(fact, tes);
	}

}
