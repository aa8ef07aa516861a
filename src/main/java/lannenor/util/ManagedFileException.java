package lannenor.util;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * All constructors are package-private, so only classes in lannenor.util can create this
 * exception.
 */
public class ManagedFileException extends TellusException {

  ManagedFileException() {
  }

  ManagedFileException(String s) {
    super(s);
  }

  ManagedFileException(ExceptionFactory ef) {
    super(ef);
  }

  ManagedFileException(ExceptionFactory ef, Exception e) {
    super(ef, e);
  }

  ManagedFileException(ExceptionFactory ef, TellusExceptionStack tes) {
    super(ef, tes);
  }

}
// EOC
