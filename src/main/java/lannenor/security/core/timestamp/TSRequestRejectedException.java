/*
 * Exception that TSProtocol.parseResponseToken throws when the response status is neither granted
 * (0) nor grantedWithMods (1). Every constructor forwards its arguments to the superclass
 * constructor with the same parameter types.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSRequestRejectedException extends TellusException {

    public TSRequestRejectedException() {
    }

    public TSRequestRejectedException(String message) {
            super(message);
    }

    /**
     * code is passed to the superclass unchanged.
     */
    public TSRequestRejectedException(String message, int code) {
            super(message, code);
    }

    public TSRequestRejectedException(ExceptionFactory msg) {
            super(msg);
    }

    public TSRequestRejectedException(ExceptionFactory msg, Exception e) {
            super(msg, e);
    }

    public TSRequestRejectedException(ExceptionFactory msg, TellusExceptionStack es) {
            super(msg, es);
    }
}
