package lannenor.application.smime;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * Error thrown when MIME content does not have a valid format.
 *
 * @see ExceptionFactory
 */
public class InvalidMIMEFormatException extends TellusException {

	/** The name of the class, for self reference in the error base class */
    private static final String className = "lannenor.application.smime.InvalidMIMEFormatException";

    /** Construct an empty base error. */
    public InvalidMIMEFormatException(){}

    /** Construct an error set to the given string. */
    public InvalidMIMEFormatException(String description) { super(description); }

    /**
     * Construct an error set to the given string and annotate it with
     * the given error code.
     *
     * @param description the description of the error
     * @param errorCode the error code for this situation.
     */
    public InvalidMIMEFormatException(String description, int errorCode) {
        super(description, errorCode);
    }

    public InvalidMIMEFormatException(ExceptionFactory description) { super(description); }

    public InvalidMIMEFormatException(ExceptionFactory description, Exception cause) {
        super(description, cause);
    }

    public InvalidMIMEFormatException(ExceptionFactory description, TellusExceptionStack cause) {
        super(description, cause);
    }

  /**
   * Utility function to create and throw an InvalidMIMEFormatException.
   */
    public static void  throwInvalidMIMEFormatException(String message,
                                                   int errorCode,
                                                   Exception cause)
    throws InvalidMIMEFormatException {
        throw (InvalidMIMEFormatException) ExceptionFactory.createException(className, message,
                errorCode, cause);
    }
}
