/*
 * Reports a failure through the TellusException scheme and adds no fields. Each of the six
 * constructors passes its message, error code, ExceptionFactory, cause or exception stack straight
 * to the matching TellusException constructor.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class UIException extends TellusException {

	public UIException() {
    }

    public UIException(String message) {
        super(message);
    }

    public UIException(String message, int errorCode) {
        super(message , errorCode );
    }

    public UIException(ExceptionFactory exceptionFactory) {
        super(exceptionFactory);
    }

    public UIException(ExceptionFactory exceptionFactory,
                                    Exception causedException) {
        super(exceptionFactory, causedException);
    }

    public UIException(ExceptionFactory exceptionFactory,
                                    TellusExceptionStack exceptionStack) {
        super(exceptionFactory, exceptionStack);
    }

}
