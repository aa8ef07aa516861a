/*
 * Encryption failure exception with no members beyond constructors; every constructor passes its
 * arguments straight to the TellusException constructor of the same shape, covering message,
 * message plus code, and factory with an optional exception or stack.
 */
package lannenor.application.encryption;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class EncryptionException extends TellusException {

    public EncryptionException() {
                super();
    }
    
    public EncryptionException(String msg) {
        super(msg);
    }

    
    public EncryptionException(String userdefinedMsg, int applicationExceptCode)
    {
        super(userdefinedMsg, applicationExceptCode);
    }
    
    
    public EncryptionException(ExceptionFactory fact) { 
		super(fact);
    }

    public EncryptionException(ExceptionFactory fact, Exception except) {
	super(fact, except);
    }

    public EncryptionException(ExceptionFactory fact, TellusExceptionStack stack) {
	super(fact, stack);
    }
}
