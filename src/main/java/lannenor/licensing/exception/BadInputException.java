/*
 * Gives input that is not in the expected format its own TellusException subtype. All six
 * constructors forward their arguments unchanged to the TellusException constructor with the same
 * parameters and add no fields.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief Exception thrown if some input is not in the expected format
 */
@SuppressWarnings("unchecked")
public class BadInputException
    extends TellusException
{
    public BadInputException()
    {
        super();
    }

    public BadInputException(
        String  message )
    {
        super(message);
    }

    public BadInputException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public BadInputException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public BadInputException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    /**
     * Takes a whole TellusExceptionStack instead of a single inner exception and hands it to the
     * base class as is.
     */
    public BadInputException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
