/*
 * Adds no fields or behaviour of its own: each of the six constructors forwards its arguments
 * unchanged to the TellusException constructor with the same parameter list.
 */
package lannenor.licensing;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class LicenseValidationException extends TellusException {

  public LicenseValidationException() {
      super();
  }

  public LicenseValidationException(String message) {
      super(message);
  }

  public LicenseValidationException(String message,int errorCode) {
      super(message, errorCode);
  }

  public LicenseValidationException(ExceptionFactory pEF) {
      super(pEF);
  }

  public LicenseValidationException(ExceptionFactory pEF, Exception ex) {
      super(pEF,ex);
  }

  public LicenseValidationException(ExceptionFactory pEF,
      TellusExceptionStack ets) {
      super(pEF,ets);
  }
}
