/*
 * Declares the TellusException that uploadFile and downloadFile throw for a URL the HTTP library
 * cannot parse. Its constructors forward their arguments unchanged to the superclass.
 */
package lannenor.util.transport;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class InvalidURLException extends TellusException {
  private static final String className = "lannenor.util.transport.InvalidURLException";
  public InvalidURLException() {
  }

  public InvalidURLException(java.lang.String message) {
    super(message);
  }

  public InvalidURLException(String message, int type) {
    super(message, type);
  }

  public InvalidURLException(ExceptionFactory fact) {
    super(fact);
  }

  public InvalidURLException(ExceptionFactory fact, java.lang.Exception ex) {
    super(fact, ex);
  }

  public InvalidURLException(ExceptionFactory fact, TellusExceptionStack ex) {
    super(fact, ex);
  }
  
  /**
   * Creates the exception through ExceptionFactory by class name and throws it, so callers reach
   * the code after the call only if that fails.
   */
  public static void throwInvalidURLException(String message, int type, Exception ex) throws InvalidURLException {
    throw (InvalidURLException)ExceptionFactory.createException(
      "lannenor.util.transport.InvalidURLException",
      message, type, ex
    );
  }
}
