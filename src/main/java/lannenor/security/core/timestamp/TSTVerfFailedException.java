/*
 * TSProtocol.getTimeStamp throws this when verifyResponse returns false, that is, when the token's
 * version, hash or nonce differ from the request. Each constructor forwards its arguments to the
 * superclass constructor with the same parameter types.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * This exception is thrown if the timestamp cannot be verified
 */

public class TSTVerfFailedException extends TellusException {

    public TSTVerfFailedException() {
    }

    public TSTVerfFailedException(String message) {
        super(message);
    }

    /**
     * code is passed to the superclass unchanged.
     */
    public TSTVerfFailedException(String message, int code) {
        super(message, code);
    }

    public TSTVerfFailedException(ExceptionFactory msg) {
        super(msg);
    }

    public TSTVerfFailedException(ExceptionFactory msg, Exception e) {
        super(msg, e);
    }

    public TSTVerfFailedException(ExceptionFactory msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
