/*
 * Exception type whose six constructors pass their arguments straight to the superclass: none, a
 * message, a message and int code, an ExceptionFactory message, and that message with a cause
 * Exception or an exception stack.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTDecodeFailedException extends TellusException {
    public TSTDecodeFailedException() {
    }

    public TSTDecodeFailedException (String message) {
        super(message);
    }

    public TSTDecodeFailedException(String message, int code) {
        super(message, code);
    }

    public TSTDecodeFailedException(ExceptionFactory msg) {
        super(msg);
    }

    public TSTDecodeFailedException(ExceptionFactory msg, Exception e) {
        super(msg, e);
    }

    public TSTDecodeFailedException(ExceptionFactory msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
