/*
 * Application-level exception that adds no state or behaviour of its own; each constructor
 * forwards its arguments unchanged to the matching TellusException constructor: a plain message, a
 * message with a numeric code, or a factory with an optional cause or stack.
 */
package lannenor.application.encryption;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class ApplicationException extends TellusException {

    public ApplicationException() {
                super();
    }
    
    public ApplicationException(String msg) {
        super(msg);
    }

    
    public ApplicationException(String userdefinedMsg, int applicationExceptCode)
    {
        super(userdefinedMsg, applicationExceptCode);
    }
    
    
    public ApplicationException(ExceptionFactory fact) { 
		super(fact);
    }

    public ApplicationException(ExceptionFactory fact, Exception except) {
	super(fact, except);
    }

    public ApplicationException(ExceptionFactory fact, TellusExceptionStack stack) {
	super(fact, stack);
    }
}
