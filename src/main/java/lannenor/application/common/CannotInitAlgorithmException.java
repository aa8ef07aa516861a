/*
 * Gives callers a separate TellusException type to catch; it adds no fields or behaviour, and each
 * of its six constructors passes its arguments unchanged to the TellusException constructor with
 * the same parameters.
 */
package lannenor.application.common;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class CannotInitAlgorithmException extends TellusException
{
    public CannotInitAlgorithmException()
    {
        super();
    }

    public CannotInitAlgorithmException(String sMessage)
    {
        super(sMessage);
    }

    public CannotInitAlgorithmException(String sMessage,
        int exceptionNumber)
    {
        // The number travels with the message, and TellusException decides what it means.
        super(sMessage, exceptionNumber);
    }

    public CannotInitAlgorithmException(ExceptionFactory errMsg)
    {
        super(errMsg);
    }

    public CannotInitAlgorithmException(ExceptionFactory errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public CannotInitAlgorithmException(ExceptionFactory errMsg,
        TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
