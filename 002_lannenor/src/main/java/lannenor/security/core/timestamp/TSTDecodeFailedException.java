package lannenor.security.core.timestamp;

import lannenor.ErrorMessage;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Every constructor forwards its arguments to the matching TellusException constructor, and the
 * no-argument one adds nothing.
 */
public class TSTDecodeFailedException extends TellusException {
    public TSTDecodeFailedException() {
    }

    public TSTDecodeFailedException (String message) {
        super(message);
    }

    /**
     * The int is handed to TellusException unchanged.
     */
    public TSTDecodeFailedException(String message, int code) {
        super(message, code);
    }

    public TSTDecodeFailedException(ErrorMessage msg) {
        super(msg);
    }

    public TSTDecodeFailedException(ErrorMessage msg, Exception e) {
        super(msg, e);
    }

    public TSTDecodeFailedException(ErrorMessage msg, TellusExceptionStack es) {
        super(msg, es);
    }
}
