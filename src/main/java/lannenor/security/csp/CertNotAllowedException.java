/*
 * Exception signalling that a certificate may not be used. Each constructor passes its arguments
 * unchanged to the TellusException constructor with the same parameter list, so messages, codes,
 * factories and wrapped causes are handled there.
 */
package lannenor.security.csp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CertNotAllowedException extends TellusException {
  public CertNotAllowedException() {}

  public CertNotAllowedException(String errorMsg) {
    super(errorMsg);
  }

  public CertNotAllowedException(String errorMsg, int errorCode) {
    super(errorMsg, errorCode);
  }

  public CertNotAllowedException(ExceptionFactory errorFactory) {
    super(errorFactory);
  }

  public CertNotAllowedException(ExceptionFactory errorFactory, Exception exception) {
    super(errorFactory, exception);
  }

  public CertNotAllowedException(ExceptionFactory factory, TellusExceptionStack stackException) {
    super(factory, stackException);
  }
}
