/*
 * Represents failures during product activation as a TellusException subtype that adds no state.
 * Each constructor is a direct pass-through to the base constructor taking the same parameters.
 */
package lannenor.licensing.exception;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

/**
 * @brief An exception thrown during process of activating product
 */
@SuppressWarnings("unchecked")
public class ProductActivationException
    extends TellusException
{
    public ProductActivationException()
    {
        super();
    }

    public ProductActivationException(
        String  message )
    {
        super(message);
    }

    public ProductActivationException(
        String  message,
        int errorCode )
    {
        super(message, errorCode);
    }

    public ProductActivationException(
            ExceptionFactory    factory )
    {
        super(factory);
    }

    public ProductActivationException(
            ExceptionFactory    factory ,
            Exception           inner )
    {
        super(factory, inner);
    }

    /**
     * Accepts a TellusExceptionStack rather than a single inner exception and passes both it and
     * the factory to the base class.
     */
    public ProductActivationException(
            ExceptionFactory        factory ,
            TellusExceptionStack    stack )
    {
        super(factory, stack);
    }
}
