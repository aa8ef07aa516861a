/*
 * Declares a TellusException for an unacceptable content type. Its constructors pass a message, a
 * type code, or an ExceptionFactory with an optional cause or exception stack straight to the
 * superclass.
 */
package lannenor.util.transport;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class InvalidContentTypeException extends TellusException {
  private static final String className = "lannenor.util.transport.InvalidContentTypeException";
  public InvalidContentTypeException() {
  }

  public InvalidContentTypeException(java.lang.String message) {
    super(message);
  }

  public InvalidContentTypeException(String message, int type) {
    super(message, type);
  }

  public InvalidContentTypeException(ExceptionFactory fact) {
    super(fact);
  }

  public InvalidContentTypeException(ExceptionFactory fact, java.lang.Exception ex) {
    super(fact, ex);
  }

  public InvalidContentTypeException(ExceptionFactory fact, TellusExceptionStack ex) {
    super(fact, ex);
  }
  
  /**
   * Builds the exception through ExceptionFactory by its fully qualified class name and throws it.
   * The cast assumes the factory returns this class.
   */
  public static void throwInvalidContentTypeException(String message, int type, Exception ex) throws InvalidContentTypeException {
    throw (InvalidContentTypeException)ExceptionFactory.createException(
      "lannenor.util.transport.InvalidContentTypeException",
      message, type, ex
    );
  }
}
