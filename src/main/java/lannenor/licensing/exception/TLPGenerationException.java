/*
 * Gives errors during TLP generation their own TellusException subtype. Like the other licensing
 * exceptions, it is made only of constructors, each calling the base constructor with the same
 * arguments.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief Exception thrown during generation of TLPS
 */
@SuppressWarnings("unchecked")
public class TLPGenerationException
    extends TellusException
{
    public TLPGenerationException()
    {
        super();
    }

    /**
     * The message string is passed to the base class as given; null or empty values are not
     * checked here.
     */
    public TLPGenerationException(
        String  message )
    {
        super(message);
    }

    public TLPGenerationException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public TLPGenerationException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public TLPGenerationException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public TLPGenerationException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
