/*
 * Exception for client key validation failures; every constructor forwards its arguments unchanged
 * to the matching TellusException constructor, so this type adds no fields or behaviour of its
 * own.
 */
package lannenor.licensing;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class ClientKeyValidationException extends TellusException {
  public ClientKeyValidationException() {
    super();
  }
  public ClientKeyValidationException(String msg) {
    super(msg);
  }
  public ClientKeyValidationException(String msg, int lang) {
    super(msg, lang);
  }
  public ClientKeyValidationException(ExceptionFactory factory) {
    super(factory);
  }
  public ClientKeyValidationException(ExceptionFactory factory,
                                      Exception source) {
    super(factory, source);
  }
  public ClientKeyValidationException(ExceptionFactory factory, TellusExceptionStack list) {
    super(factory, list);
  }
}
