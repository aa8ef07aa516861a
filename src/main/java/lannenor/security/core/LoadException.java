/*
 * A TellusException subtype with no fields or behaviour of its own. Each constructor passes its
 * arguments unchanged to the matching superclass constructor: a name, a name with a code, an
 * ExceptionFactory spec, or a spec paired with a stack or a cause.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class LoadException extends TellusException {
  public LoadException() {
  }

  public LoadException(String name) {
    super(name);
  }

  public LoadException(String name, int code) {
    super(name, code);
  }

  public LoadException(ExceptionFactory specObj) {
    super(specObj);
  }

  public LoadException(ExceptionFactory specObj, TellusExceptionStack trace) {
    super(specObj, trace);
  }

  public LoadException(ExceptionFactory specObj, java.lang.Exception exception) {
    super(specObj, exception);
  }
}
