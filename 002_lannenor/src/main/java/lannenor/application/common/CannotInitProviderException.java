package lannenor.application.common;

import lannenor.ErrorMessage;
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
        super(sMessage, exceptionNumber);
    }

    public CannotInitProviderException(ErrorMessage errMsg)
    {
        super(errMsg);
    }

    public CannotInitProviderException(ErrorMessage errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public CannotInitProviderException(ErrorMessage errMsg,
        TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
