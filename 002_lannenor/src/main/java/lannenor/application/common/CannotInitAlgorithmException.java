package lannenor.application.common;

import lannenor.ErrorMessage;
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
        super(sMessage, exceptionNumber);
    }

    public CannotInitAlgorithmException(ErrorMessage errMsg)
    {
        super(errMsg);
    }

    public CannotInitAlgorithmException(ErrorMessage errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public CannotInitAlgorithmException(ErrorMessage errMsg,
        TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
