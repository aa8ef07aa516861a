/*
 * Exception type carrying no fields of its own; every constructor delegates to the TellusException
 * constructor with the same parameters: message, message with code, or factory with an optional
 * cause or stack.
 */
package lannenor.application.encryption;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class SymmEncrException extends TellusException {

    /**
     * The empty body still implicitly calls the superclass no-argument constructor.
     */
    public SymmEncrException() {}

    /**
     *
     * @param msg detail message
     */
    public SymmEncrException(String msg) {
        super(msg);
    }


    public SymmEncrException(String userdefinedMsg,
                  int applicationExceptCode) {
        super(userdefinedMsg,
              applicationExceptCode);
    }

    public SymmEncrException(ExceptionFactory fact) {
        super(fact);

    }

    public SymmEncrException(ExceptionFactory fact, Exception except) {
        super(fact, except);
    }

    public SymmEncrException(ExceptionFactory fact, TellusExceptionStack stack) {
        super(fact, stack);
    }
}
