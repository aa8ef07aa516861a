/*
 * Exception type with no members of its own. All constructors but the no-argument one hand their
 * message, log level, ExceptionFactory, cause or TellusExceptionStack straight to TellusException,
 * so its behaviour is entirely the superclass's.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class TSPolException extends TellusException {
    public TSPolException(){
    }

    public TSPolException(String message){
        super(message);
        return;
    }

    public TSPolException(String message, int log_level){
        super(message, log_level);
        return;
    }

    public TSPolException(ExceptionFactory exception){
        super(exception);
        return;
    }

    public TSPolException(ExceptionFactory exception, Exception e){
        super(exception, e);
        return;
    }

    public TSPolException(ExceptionFactory exception, TellusExceptionStack tes){
        super(exception, tes);
        return;
    }
}
