/*
 * Signals that a decoded policy lacks the section a loader needs. CredentialPolicy.load and
 * SignPolicy.load throw it when that part is null and rethrow it unwrapped, while they wrap other
 * failures in their own exception types. Constructors only forward to TellusException.
 */
package lannenor.clconfig.clpolicy;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class PolNotSetException extends TellusException{
    public PolNotSetException(){
    }

    public PolNotSetException(String message){
        super(message);
        return;
    }

    public PolNotSetException(String message, int log_level){
        super(message, log_level);
        return;
    }

    public PolNotSetException(ExceptionFactory exception){
        super(exception);
        return;
    }

    public PolNotSetException(ExceptionFactory exception, Exception e){
        super(exception, e);
        return;
    }

    public PolNotSetException(ExceptionFactory exception, TellusExceptionStack tes){
        super(exception, tes);
        return;
    }
}
