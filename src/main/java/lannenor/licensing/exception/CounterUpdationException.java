/*
 * Signals a failure while updating counter values in the license file. The class holds no state,
 * and each of its six constructors passes its arguments straight to the TellusException
 * constructor of the same shape.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief An exception thrown if something went wrong while updating the counter values in license file
 */
@SuppressWarnings("unchecked")
public class CounterUpdationException
    extends TellusException
{
    public CounterUpdationException()
    {
        super();
    }

    public CounterUpdationException(
        String  message )
    {
        super(message);
    }

    /**
     * The error code is not checked here; any int, including zero or negative values, goes to the
     * base class unchanged.
     */
    public CounterUpdationException(
        String  message,
        int     errorCode )
    {
        super(message, errorCode);
    }

    public CounterUpdationException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public CounterUpdationException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    public CounterUpdationException(
            ExceptionFactory    factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
