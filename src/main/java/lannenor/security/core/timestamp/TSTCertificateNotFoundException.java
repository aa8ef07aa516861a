/*
 * Exception type whose six constructors each forward to the superclass constructor with the same
 * parameters: none, a message, a message and int code, or an ExceptionFactory message alone, with
 * a cause, or with an exception stack.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSTCertificateNotFoundException extends TellusException {

    public TSTCertificateNotFoundException() {
    }

    public TSTCertificateNotFoundException(String message) {
        super(message);
    }

    /**
     * code is handed to the superclass unchanged.
     */
    public TSTCertificateNotFoundException(String message, int code) {
        super(message, code);
    }

    public TSTCertificateNotFoundException(ExceptionFactory msg) {
        super(msg);
    }

    public TSTCertificateNotFoundException(ExceptionFactory msg, Exception e) {
        super(msg, e);
    }

    public TSTCertificateNotFoundException(ExceptionFactory msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
