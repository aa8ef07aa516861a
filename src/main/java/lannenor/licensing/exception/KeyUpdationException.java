/*
 * Carries errors raised while updating the key as their own TellusException subtype. It defines no
 * fields or methods, only constructors that forward to the base class with matching arguments.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief Exception thrown if something goes wrong while updating the key
 */
@SuppressWarnings("unchecked")
public class KeyUpdationException
    extends TellusException
{
    /**
     * The no-argument form leaves message and error code to whatever defaults the base class
     * applies.
     */
    public KeyUpdationException()
    {
        super();
    }

    public KeyUpdationException(
        String  message )
    {
        super(message);
    }

    public KeyUpdationException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public KeyUpdationException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public KeyUpdationException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public KeyUpdationException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
