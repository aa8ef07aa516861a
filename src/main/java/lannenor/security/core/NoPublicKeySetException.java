/*
 * Signals that SignatureVerifier2 was asked to take in data before a public key or certificate was
 * set; its update methods name this class by its fully qualified name in
 * ExceptionFactory.createException. Each constructor hands its arguments unchanged to the matching
 * TellusException constructor.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class NoPublicKeySetException extends TellusException {
  public NoPublicKeySetException() {
  }

  public NoPublicKeySetException(String message) {
    super(message);
  }

  public NoPublicKeySetException(String message, int errorCode) {
    super(message, errorCode);
  }

  public NoPublicKeySetException(ExceptionFactory exceptionFactory) {
    super(exceptionFactory);
  }

  public NoPublicKeySetException(ExceptionFactory exceptionFactory,
                                 Exception causedException) {
    super(exceptionFactory, causedException);
  }

  public NoPublicKeySetException(ExceptionFactory exceptionFactory,
                                 TellusExceptionStack exceptionStack) {
    super(exceptionFactory, exceptionStack);
  }
}
