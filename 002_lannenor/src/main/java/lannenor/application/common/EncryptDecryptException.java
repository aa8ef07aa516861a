package lannenor.application.common;

import lannenor.ErrorMessage;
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
        super(sMessage, exceptionNumber);
    }

    public EncryptDecryptException(ErrorMessage errMsg)
    {
        super(errMsg);
    }

    public EncryptDecryptException(ErrorMessage errMsg, Exception e)
    {
        super(errMsg, e);
    }

    public EncryptDecryptException(ErrorMessage errMsg, TellusExceptionStack tellusExceptionStack)
    {
        super(errMsg, tellusExceptionStack);
    }
}
