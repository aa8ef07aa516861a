/*
 * Marks failures while accessing the config file with its own TellusException subtype, so they can
 * be caught apart from other errors. Each constructor only calls the base constructor with the
 * same arguments.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief Exception thrown if something goes wrong when accessing the config file
 */
@SuppressWarnings("unchecked")
public class ConfigReadException
    extends TellusException
{
    public ConfigReadException()
    {
        super();
    }

    public ConfigReadException(
        String  message )
    {
        super(message);
    }

    public ConfigReadException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public ConfigReadException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    /**
     * Passes the underlying exception to the base class next to the factory, so the original
     * failure stays attached.
     */
    public ConfigReadException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public ConfigReadException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
