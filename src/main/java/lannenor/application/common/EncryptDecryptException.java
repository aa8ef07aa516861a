/*
 * Adds a distinct TellusException subtype with no fields or logic of its own; each of the six
 * constructors forwards its arguments to the TellusException constructor with the matching
 * signature.
 */
package lannenor.application.common;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public class EncryptDecryptException extends TellusException
{
    public EncryptDecryptException()
    {
        super();
    }

    public EncryptDecryptException(String sMessage)
    {
        super(sMessage);
    }

    public EncryptDecryptException(String sMessage, int exceptionNumber)
    {
        // The number goes to TellusException along with the message, and that class decides what
        // it means.
        super(sMessage, exceptionNumber);
    }

    public EncryptDecryptException(ExceptionFactory errMsg)
    {
        super(errMsg);
    }

    public EncryptDecryptException(ExceptionFactory errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public EncryptDecryptException(ExceptionFactory errMsg, TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
