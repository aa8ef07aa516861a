/*
 * Exception type with six constructors, each forwarding its arguments to the matching superclass
 * constructor: none, a message, a message with an int, an ExceptionFactory message, or that
 * message with an Exception or an exception stack.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSResponseNotAvailableException extends TellusException {

    public TSResponseNotAvailableException() {
    }

    public TSResponseNotAvailableException(String message) {
        super(message);
    }

    /**
     * code is passed to the superclass unchanged.
     */
    public TSResponseNotAvailableException(String message, int code) {
        super(message, code);
    }

    public TSResponseNotAvailableException(ExceptionFactory msg) {
        super(msg);
    }

    public TSResponseNotAvailableException(ExceptionFactory msg, Exception e) {
        super(msg, e);
    }

    public TSResponseNotAvailableException(ExceptionFactory msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
