/*
 * Exception that TSProtocol.getTimeStamp throws when both inputs are null or no parameters have
 * been set. Each constructor passes its arguments to the superclass constructor with the same
 * parameter types.
 */
package lannenor.security.core.timestamp;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSParametersNotSetException extends TellusException {

  public TSParametersNotSetException() {
  }

  public TSParametersNotSetException(String error) {
    super(error);
  }

  /**
   * lang is handed to the superclass unchanged.
   */
  public TSParametersNotSetException(String error, int lang) {
    super(error, lang);
  }

  public TSParametersNotSetException(ExceptionFactory errorMsg) {
    super(errorMsg);
  }

  public TSParametersNotSetException(ExceptionFactory errorMsg, Exception ex) {
    super(errorMsg, ex);
  }

  public TSParametersNotSetException(ExceptionFactory errorMsg, TellusExceptionStack sStack) {
    super(errorMsg, sStack);
  }
}
