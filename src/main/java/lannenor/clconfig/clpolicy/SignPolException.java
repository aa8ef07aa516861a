/*
 * Thrown by SignPolicy when encoding or decoding a signing policy fails. It carries only a fixed
 * message; the cause's message is logged beforehand and not attached. Constructors other than the
 * no-argument one forward their arguments to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class SignPolException extends TellusException {
    public SignPolException(){
    }

    public SignPolException(String message){
        super(message);
        return;
    }

    public SignPolException(String message, int log_level){
        super(message, log_level);
        return;
    }

    public SignPolException(ExceptionFactory exception){
        super(exception);
        return;
    }

    public SignPolException(ExceptionFactory exception, Exception e){
        super(exception, e);
        return;
    }

    public SignPolException(ExceptionFactory exception, TellusExceptionStack tes){
        super(exception, tes);
        return;
    }
}
