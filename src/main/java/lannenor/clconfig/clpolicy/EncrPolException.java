/*
 * Exception type with no state or logic of its own. Every constructor except the no-argument one
 * passes its arguments unchanged to TellusException: a message, a message with a log level, or an
 * ExceptionFactory with an optional Exception or TellusExceptionStack.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class EncrPolException extends TellusException {
    public EncrPolException(){
    }

    public EncrPolException(String message){
        super(message);
        return;
    }

    public EncrPolException(String message, int log_level){
        super(message, log_level);
        return;
    }

    public EncrPolException(ExceptionFactory exception){
        super(exception);
        return;
    }

    public EncrPolException(ExceptionFactory exception, Exception e){
        super(exception, e);
        return;
    }

    public EncrPolException(ExceptionFactory exception, TellusExceptionStack tes){
        super(exception, tes);
        return;
    }
}
