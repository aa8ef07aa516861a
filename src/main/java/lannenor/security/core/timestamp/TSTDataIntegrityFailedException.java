/*
 * Exception type offering six constructors that forward their arguments to the superclass: a
 * no-argument form, a message, a message with int code, and an ExceptionFactory message alone,
 * with an Exception, or with an exception stack.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTDataIntegrityFailedException extends TellusException {

    public TSTDataIntegrityFailedException() {
    }

    public TSTDataIntegrityFailedException (String message) {
        super(message);
    }

    /**
     * code is passed to the superclass unchanged.
     */
    public TSTDataIntegrityFailedException(String message, int code) {
        super(message, code);
    }

    public TSTDataIntegrityFailedException(ExceptionFactory msg) {
        super(msg);
    }

    public TSTDataIntegrityFailedException(ExceptionFactory msg, Exception e) {
        super(msg, e);
    }

    public TSTDataIntegrityFailedException(ExceptionFactory msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
