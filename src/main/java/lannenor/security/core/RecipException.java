/*
 * Reports a failure through the TellusException scheme and adds no state of its own. Each of its
 * six constructors forwards its message, error code, ExceptionFactory, cause or exception stack to
 * the matching TellusException constructor.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class RecipException extends TellusException {

	public RecipException() {
    }

    public RecipException(String message) {
        super(message);
    }

    public RecipException(String message, int errorCode) {
        super(message, errorCode);
    }

    public RecipException(ExceptionFactory exceptionFactory) {
         super(exceptionFactory);
    }

    public RecipException(ExceptionFactory exceptionFactory,
                          Exception causedException) {
         super(exceptionFactory, causedException);
    }

    public RecipException(ExceptionFactory exceptionFactory,
                          TellusExceptionStack exceptionStack) {
         super(exceptionFactory, exceptionStack);
    }

}
