/*
 * Reports a failure through the TellusException scheme without adding fields. Every constructor
 * forwards what it receives, whether a message, an error code, an ExceptionFactory, a cause or an
 * exception stack, to the TellusException constructor with the same parameter list.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class ValPropFileLoadFailedException extends TellusException {

  public ValPropFileLoadFailedException() {

  }

  public ValPropFileLoadFailedException(String message) {
      super(message);
  }

  public ValPropFileLoadFailedException(String message, int errorCode) {
    super(message, errorCode);
  }

  public ValPropFileLoadFailedException(ExceptionFactory exceptionFactory) {
      super(exceptionFactory);
  }

  public ValPropFileLoadFailedException(ExceptionFactory exceptionFactory,
                                        Exception causedException) {
      super(exceptionFactory, causedException);
  }

  public ValPropFileLoadFailedException(ExceptionFactory exceptionFactory,
                                        TellusExceptionStack exceptionStack) {
      super(exceptionFactory, exceptionStack);
  }
}
