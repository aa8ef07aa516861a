/*
 * Reports a failure through the TellusException scheme and keeps no state of its own. Every
 * constructor forwards its arguments, whether a message, an error code, an ExceptionFactory, a
 * cause or an exception stack, to the TellusException constructor taking the same parameters.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TBSDataUpdationException extends TellusException {

	public TBSDataUpdationException() {

    }

    public TBSDataUpdationException(String message) {
        super(message);
    }

    public TBSDataUpdationException(String message, int errorCode) {
        super(message , errorCode );
    }

    public TBSDataUpdationException(ExceptionFactory exceptionFactory) {
        super(exceptionFactory);
    }

    public TBSDataUpdationException(ExceptionFactory exceptionFactory,
                                    Exception causedException) {
        super(exceptionFactory, causedException);
    }

    public TBSDataUpdationException(ExceptionFactory exceptionFactory,
                                    TellusExceptionStack exceptionStack) {
        super(exceptionFactory, exceptionStack);
    }
}
