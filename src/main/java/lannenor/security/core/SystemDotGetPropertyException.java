/*
 * Reports a failure through the TellusException scheme and adds no fields. All six constructors
 * delegate directly to the TellusException constructor with the same parameter list, passing
 * message, error code, ExceptionFactory, cause or exception stack along as given.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class SystemDotGetPropertyException extends TellusException {

	public SystemDotGetPropertyException() {
    }

    public SystemDotGetPropertyException(String message) {
        super(message);
    }

    public SystemDotGetPropertyException(String message, int errorCode) {
        super(message, errorCode);
    }

    public SystemDotGetPropertyException(ExceptionFactory exceptionFactory) {
         super(exceptionFactory);
    }

    public SystemDotGetPropertyException(ExceptionFactory exceptionFactory,
                          Exception causedException) {
         super(exceptionFactory, causedException);
    }

    public SystemDotGetPropertyException(ExceptionFactory exceptionFactory,
                          TellusExceptionStack exceptionStack) {
         super(exceptionFactory, exceptionStack);
    }

}
