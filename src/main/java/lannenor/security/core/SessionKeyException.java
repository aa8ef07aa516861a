/*
 * Reports a failure through the TellusException scheme and keeps no fields of its own. Each
 * constructor passes its message, error code, ExceptionFactory, cause or existing exception stack
 * straight to the TellusException constructor that has the same parameters.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class SessionKeyException extends TellusException {

	public SessionKeyException() {
    }

    public SessionKeyException(String message) {
        super(message);
    }

    public SessionKeyException(String message, int errorCode) {
      super(message, errorCode);
    }

    public SessionKeyException(ExceptionFactory exceptionFactory) {
        super(exceptionFactory);
    }

    public SessionKeyException(ExceptionFactory exceptionFactory,
                                Exception causedException) {
        super(exceptionFactory, causedException);
    }

    public SessionKeyException(ExceptionFactory exceptionFactory,
                                TellusExceptionStack exceptionStack) {
        super(exceptionFactory, exceptionStack);
    }
}
