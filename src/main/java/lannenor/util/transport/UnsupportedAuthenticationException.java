/*
 * Declares the TellusException that createCredentials throws for an authentication type other than
 * basic or NTLM. Its constructors forward a message, type code, factory, cause or exception stack
 * unchanged to the superclass.
 */
package lannenor.util.transport;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class UnsupportedAuthenticationException extends TellusException {
  private static final String className = "lannenor.util.transport.UnsupportedAuthenticationException";
  public UnsupportedAuthenticationException() {
  }

  public UnsupportedAuthenticationException(java.lang.String message) {
    super(message);
  }

  public UnsupportedAuthenticationException(String message, int type) {
    super(message, type);
  }

  public UnsupportedAuthenticationException(ExceptionFactory fact) {
    super(fact);
  }

  public UnsupportedAuthenticationException(ExceptionFactory fact, java.lang.Exception ex) {
    super(fact, ex);
  }

  public UnsupportedAuthenticationException(ExceptionFactory fact, TellusExceptionStack ex) {
    super(fact, ex);
  }
  
  /**
   * Creates the exception through ExceptionFactory from its fully qualified class name and throws
   * it. The cast assumes the factory returns this class.
   */
  public static void throwUnsupportedAuthenticationException(String message, int type, Exception ex) throws UnsupportedAuthenticationException {
    throw (UnsupportedAuthenticationException)ExceptionFactory.createException(
      "lannenor.util.transport.UnsupportedAuthenticationException",
      message, type, ex
    );
  }
}
