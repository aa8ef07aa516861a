/*
 * Gives callers their own TellusException subtype that holds no extra state; every one of its six
 * constructors simply forwards its arguments to the TellusException constructor that takes the
 * same parameters.
 */
package lannenor.application.common;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CannotInitProviderException extends TellusException
{
    public CannotInitProviderException()
    {
        super();
    }

    public CannotInitProviderException(String sMessage)
    {
        super(sMessage);
    }

    public CannotInitProviderException(String sMessage,
        int exceptionNumber)
    {
        // The message and number are handed on together, and TellusException decides how they are
        // used.
        super(sMessage, exceptionNumber);
    }

    public CannotInitProviderException(ExceptionFactory errMsg)
    {
        super(errMsg);
    }

    public CannotInitProviderException(ExceptionFactory errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public CannotInitProviderException(ExceptionFactory errMsg,
        TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
