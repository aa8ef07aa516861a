/*
 * Adds no fields or behaviour of its own: each of the six constructors forwards its arguments
 * unchanged to the TellusException constructor with the same parameter list.
 */
package lannenor.licensing;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * This class deals with exception occurs during Client registration
 */

public class ClientRegistrationException extends TellusException {

  public ClientRegistrationException() {
      super();
  }

  public ClientRegistrationException(String message) {
      super(message);
  }

  public ClientRegistrationException(String message,int errorCode) {
      super(message, errorCode);
  }

  public ClientRegistrationException(ExceptionFactory pEF) {
      super(pEF);
  }

  public ClientRegistrationException(ExceptionFactory pEF, Exception ex) {
      super(pEF,ex);
  }

  public ClientRegistrationException(ExceptionFactory pEF,
      TellusExceptionStack ets) {
      super(pEF,ets);
  }

}
