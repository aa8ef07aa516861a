/*
 * Reports a failure while keeping its own TellusExceptionStack instead of handing the factory or
 * stack to the superclass. Each constructor gives TellusException only a message string and then
 * pushes ExceptionFactory entries, and any cause, onto that stack, which getTellusExceptionStack
 * returns.
 */
package lannenor.security.core;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class ValPropFileNotFoundException extends TellusException {

	/**
	 * Filled by every constructor; the no-argument one leaves it empty.
	 */
	TellusExceptionStack exceptionStack;

    public ValPropFileNotFoundException() {
      this.exceptionStack = new TellusExceptionStack();
    }

    public ValPropFileNotFoundException(String message) {
      super(message);
      ExceptionFactory ef = new ExceptionFactory(message);
      this.exceptionStack = new TellusExceptionStack();
      this.exceptionStack.push(ef);
    }

    public ValPropFileNotFoundException(String message, int errorCode) {
      super(message);
      // The error code reaches only the ExceptionFactory entry, not the superclass.
      ExceptionFactory ef = new ExceptionFactory(message, errorCode);
      this.exceptionStack = new TellusExceptionStack();
      this.exceptionStack.push(ef);
    }

    public ValPropFileNotFoundException(ExceptionFactory exceptionFactory) {
      super(exceptionFactory.toString());
      this.exceptionStack = new TellusExceptionStack();
      this.exceptionStack.push(exceptionFactory);
    }

    public ValPropFileNotFoundException(ExceptionFactory exceptionFactory,
                          Exception causedException) {
      // The superclass sees only the factory's text.
      super(exceptionFactory.toString());
      this.exceptionStack = new TellusExceptionStack();
      // The cause is pushed first and the factory second, so the factory sits above it.
      this.exceptionStack.push((Exception)causedException);
      this.exceptionStack.push(exceptionFactory);
    }

    public ValPropFileNotFoundException(ExceptionFactory exceptionFactory,
                          TellusExceptionStack exceptionStack) {
      super(exceptionFactory.toString());
      // The caller's stack object is kept and modified, not copied, so the push below shows up in
      // the caller's stack too.
      this.exceptionStack = exceptionStack;
      this.exceptionStack.push(exceptionFactory);
    }

    public TellusExceptionStack getTellusExceptionStack() {
        return this.exceptionStack;
    }
}
