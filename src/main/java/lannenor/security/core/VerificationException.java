/*
 * Raised by SignatureVerifier2.verify, with error code 4 and no cause, when the check cannot be
 * carried out. Each constructor hands its message, error code, ExceptionFactory, cause or stack
 * unchanged to TellusException.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class VerificationException extends TellusException {
  public VerificationException() {
  }

  public VerificationException(String message) {
    super(message);
  }

  public VerificationException(String message, int errorCode) {
    super(message, errorCode);
  }

  public VerificationException(ExceptionFactory exceptionFactory) {
    super(exceptionFactory);
  }

  public VerificationException(ExceptionFactory exceptionFactory,
                               Exception causedException) {
    super(exceptionFactory, causedException);
  }

  public VerificationException(ExceptionFactory exceptionFactory,
                               TellusExceptionStack exceptionStack) {
    super(exceptionFactory, exceptionStack);
  }
}
